package pribevan.marssdk.message;

import java.util.Arrays;

/**
 * One message for a processor: args[0] is the function name, the rest are its params (as
 * MarsMain.SendMessage packs them).
 */
public class PluginMessage
{
    private final String func;
    private final String[] params;

    public PluginMessage(String[] args)
    {
        func = args != null && args.length > 0 ? args[0] : "";
        params = args != null && args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[0];
    }

    public String GetFunc()
    {
        return func;
    }

    public String[] GetParams()
    {
        return params;
    }
}
