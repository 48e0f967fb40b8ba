// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.persistence;

/** P is the type stored, C the type handed to the caller. */
public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
