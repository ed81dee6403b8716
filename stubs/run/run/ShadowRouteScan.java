package run;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: a device finds route classes in the app's dex files; here they are on the class path. */
@Implements(ClassUtils.class)
public class ShadowRouteScan {
    /**
     * Unlike ARouter's ClassUtils, which uses the context to read class names from the app's dex
     * files, this ignores the context and lists class path folders and ClassUtils's jar.
     */
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        ClassLoader loader = ShadowRouteScan.class.getClassLoader();
        for (URL url : java.util.Collections.list(loader.getResources(path))) {
            if (!"file".equals(url.getProtocol())) continue;
            File[] files = new File(url.toURI()).listFiles();
            if (files != null) for (File f : files)
                if (f.getName().endsWith(".class")) names.add(packageName + "." + f.getName().replace(".class", ""));
        }
        String self = loader.getResource(ClassUtils.class.getName().replace('.', '/') + ".class").getPath();
        try (JarFile jar = new JarFile(new File(new URL(self.substring(0, self.indexOf("!/"))).toURI()))) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String n = entries.nextElement().getName();
                if (n.startsWith(path + "/") && n.endsWith(".class")) names.add(n.replace(".class", "").replace('/', '.'));
            }
        }
        return names;
    }
}
