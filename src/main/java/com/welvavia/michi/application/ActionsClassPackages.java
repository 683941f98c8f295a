/*
 * Holds a mutable static list of package names, seeded with the michi base package when the class
 * loads.
 */
package com.welvavia.michi.application;

import java.util.ArrayList;
import java.util.List;

public class ActionsClassPackages {

    public static List<String> packages = new ArrayList<>();

    static {
        packages.add("com.welvavia.michi");
    }
}
