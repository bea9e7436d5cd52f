// Stand-in for Minecraft's PackRepository: the packs its sources offer and the ordered selection of them.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {
    private final List<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = List.of(sources);
    }

    /** Asks every source for its packs again; the selection keeps the packs still offered. */
    public void reload() {
        List<String> ids = getSelectedIds();
        Map<String, Pack> packs = new LinkedHashMap<>();
        for (RepositorySource source : sources) source.loadPacks(pack -> packs.putIfAbsent(pack.getId(), pack));
        available = packs;
        setSelected(ids);
    }

    /** Selects these packs in this order (lowest priority first); unknown ids are dropped, required packs are kept. */
    public void setSelected(Collection<String> ids) {
        List<Pack> list = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !list.contains(pack)) list.add(pack);
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !list.contains(pack)) {
                if (pack.getDefaultPosition() == Pack.Position.BOTTOM) list.addFirst(pack);
                else list.add(pack);
            }
        }
        selected = List.copyOf(list);
    }

    /** True when the selection changed. */
    public boolean addPack(String id) {
        Pack pack = available.get(id);
        if (pack == null || selected.contains(pack)) return false;
        List<Pack> list = new ArrayList<>(selected);
        if (pack.getDefaultPosition() == Pack.Position.BOTTOM) list.addFirst(pack);
        else list.add(pack);
        selected = List.copyOf(list);
        return true;
    }

    /** True when the selection changed; required packs stay. */
    public boolean removePack(String id) {
        Pack pack = available.get(id);
        if (pack == null || pack.isRequired() || !selected.contains(pack)) return false;
        List<Pack> list = new ArrayList<>(selected);
        list.remove(pack);
        selected = List.copyOf(list);
        return true;
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }
}
