package app.cache;

/**
 * A named cache of the app (see instance.cache.InstanceCache). No caller reads through it yet.
 */
public interface Cache {
}
