// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.widgets;
public enum Tab {
    MAGIC
}
