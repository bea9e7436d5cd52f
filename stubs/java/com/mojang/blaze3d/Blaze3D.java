// Stand-in for Blaze3D's platform helpers: opening a folder in the system's file browser (printed).
package com.mojang.blaze3d;

import java.nio.file.Path;

public final class Blaze3D {
    public static void openPath(Path path) {
        System.out.println("open " + path.toAbsolutePath().normalize());
    }
}
