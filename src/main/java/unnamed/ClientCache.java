/*
 * Lazily created, process-wide holder for one shared HttpClientWrapper, kept in a WeakHashMap
 * under the fixed key "sdk". Because getClient reuses that entry while it exists, the userAgent
 * argument only takes effect when a new client has to be built.
 */
package unnamed;

import java.util.WeakHashMap;

public class ClientCache
{
    private static ClientCache instance;
    private WeakHashMap<String, HttpClientWrapper> cache;

    private ClientCache()
    {
        synchronized (this)
        {
            cache = new WeakHashMap<String, HttpClientWrapper>(2);
        }
    }

    public static ClientCache getInstance()
    {
        if (instance == null)
        {
            instance = new ClientCache();
        }
        return instance;
    }

    public synchronized HttpClientWrapper getClient(String userAgent)
    {
        HttpClientWrapper client = null;
        if (cache.containsKey("sdk"))
        {
            client = cache.get("sdk");
            // containsKey and get can disagree if the weakly held entry is cleared between the two
            // calls, so a null here falls through to building a fresh client.
            if (client != null)
            {
                return client;
            }
        }
        client = HttpClientWrapper.newInstance(userAgent);
        cache.put("sdk", client);
        return client;
    }
}
