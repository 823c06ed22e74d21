// Stand-in for the AppJoint module router (io.github.prototypez:appjoint), which no registry serves.
// No module registers a service here, so service() answers null.
package io.github.prototypez.appjoint;

public class AppJoint {
    public static Object service(Class<?> cls) {
        return null;
    }
}
