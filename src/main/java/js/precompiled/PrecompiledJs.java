package js.precompiled;

import org.mozilla.javascript.Script;

import java.util.Collections;
import java.util.Map;

/**
 * Modules compiled to Rhino Scripts at build time, by module name; require() takes them before any
 * asset or database copy. This build precompiles none, so every module is read as source.
 */
public class PrecompiledJs {
    public static final Map<String, Script> PRECOMPILED_MODULES = Collections.emptyMap();
}
