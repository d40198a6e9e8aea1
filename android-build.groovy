// Android build steps for plain Maven, run by gmavenplus in generate-sources (its execute goal resolves test scope,
// so project.artifacts is complete and later plugins see the changes made here):
// 0. sources: src/main/java less the pom's sources.excluded list -> target/src-main (the compile source root)
// 1. unpack every AAR into target/aars/, patch aapt2-only resource syntax that aapt v1 rejects
// 2. put each AAR's classes.jar (merged with its libs/*.jar) on the class path in place of the .aar
// 3. aapt v1: app res + library res (overlays) -> target/resources.ap_, app R classes, and library R classes
// 4. view binding classes from res/layout, for each binding the code imports and the sources don't hold
// 5. com/android/tools/test_config.properties for Robolectric's binary resources mode (as AGP writes it)
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory

def base = project.basedir
def target = new File(project.build.directory)
def aapt = project.properties['aapt.executable']
def fw = project.properties['aapt.framework']
def rewrite = { File dir, String dirPattern, Closure<String> change ->
    if (dir.isDirectory()) dir.eachDirMatch(~dirPattern) { d ->
        d.eachFileMatch(~/.*\.xml/) { f -> def t = f.text, u = change(t); if (u != t) f.text = u }
    }
}
def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n$out")
    out
}

// ---- 0: sources less the excluded ones ----
def srcMain = new File(base, 'src/main/java')
def excluded = (session.userProperties['sources.excluded'] ?: project.properties['sources.excluded'] ?: '').readLines()*.trim().findAll { it && !it.startsWith('#') }
def srcOut = new File(target, 'src-main'); srcOut.deleteDir(); srcOut.mkdirs()
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcMain.toPath().relativize(f.toPath()).toString()
    if (excluded.any { rel == it || rel.startsWith(it.endsWith('/') ? it : it + '/') }) return
    def out = new File(srcOut, rel); out.parentFile.mkdirs()
    Files.copy(f.toPath(), out.toPath(), StandardCopyOption.COPY_ATTRIBUTES)
}
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(srcOut.path)
// stubs/<library>/: small stand-ins for libraries no registry serves, each folder a source root of its own
new File(base, 'stubs').listFiles()?.findAll { it.isDirectory() && it.name != 'backend' }?.sort()?.each { project.addCompileSourceRoot(it.path) }
// stubs/backend/: the backend stand-in and the Robolectric host that starts the app, on the test class path
if (new File(base, 'stubs/backend').isDirectory()) project.addTestCompileSourceRoot(new File(base, 'stubs/backend').path)

// ---- 1 + 2: AARs ----
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def libRes = [], libSymbols = [:]                        // libSymbols: package -> [R.txt]
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}_${a.artifactId}_${a.version}")
    def res = new File(dir, 'res')
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                out.withOutputStream { it << zip.getInputStream(e) }
            }
        }
        rewrite(res, /values.*/) { t ->
            t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')           // <id name=".."/>
             .replaceAll(/<attr ([^>]*?)format="[^"]*" ([^>]*name="android:)/, '<attr $1$2')   // format on android: attr
             .replaceAll(/(<attr [^>]*name="android:[^"]+")\s+format="[^"]*"/, '$1')
        }
        rewrite(res, /(layout|menu|xml|navigation).*/) { t -> t.replaceAll(/"@id\//, '"@+id/') } // forward @id refs
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new JarOutputStream(new FileOutputStream(classes)).close()
    def libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }
    if (libs) {                                             // e.g. emoji2's libs/repackaged.jar: merge into one jar
        def merged = new File(dir, 'classes-with-libs.jar')
        if (!merged.exists()) new JarOutputStream(new FileOutputStream(merged)).withCloseable { out ->
            def seen = [] as Set
            ([classes] + libs).each { j -> new ZipFile(j).withCloseable { z -> z.entries().each { e ->
                if (!e.directory && seen.add(e.name)) { out.putNextEntry(new ZipEntry(e.name)); out << z.getInputStream(e); out.closeEntry() }
            } } }
        }
        classes = merged
    }
    a.file = classes                                        // Maven keeps these Artifact objects for later plugins
    a.artifactHandler = jarHandler
    if (a.scope == 'test') return                           // test AARs (androidx.test:monitor): classes only
    if (res.isDirectory() && res.list().length > 0) libRes << res
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.length() > 0) {
        def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        libSymbols.computeIfAbsent(pkg) { [] } << rtxt
    }
}

// ---- 3: aapt ----
// framework-res.apk is API 29; attrs added later (android:lStar, used by androidx.core >= 1.7) are unknown to it.
// A stub "android" package (aapt -x => package id 0x01) declares them with their real ids, read from android-all.
def androidAll = project.artifacts.find { it.artifactId == 'android-all' }.file
def attrClass = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
def known = (run([aapt, 'dump', 'resources', fw]) =~ /android:\^?attr(?:-private)?\/(\w+):/).collect { it[1] } as Set
def formats = [lStar: 'float']                              // a format is needed where an AAR sets the attr in XML
def stub = new File(target, 'aapt-stub'); new File(stub, 'res/values').mkdirs()
new File(stub, 'AndroidManifest.xml').text = '<manifest package="android"/>\n'
new File(stub, 'res/values/attrs.xml').text = '<resources>\n' + attrClass.fields
    .findAll { (it.getInt(null) >>> 16) == 0x0101 && !known.contains(it.name) }
    .collect { f -> """  <attr name="${f.name}"${formats[f.name] ? " format=\"${formats[f.name]}\"" : ''}/>
  <public type="attr" name="${f.name}" id="0x0${Integer.toHexString(f.getInt(null))}"/>\n""" }.join('') + '</resources>\n'
run([aapt, 'package', '-f', '-x', '-M', "$stub/AndroidManifest.xml", '-S', "$stub/res", '-I', fw, '-F', "$target/aapt-stub.apk"])

// The app's own R packages: every package the sources import R or a databinding class from
def sources = []
srcOut.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name ==~ /.*\.(kt|java)/) sources << it }
def testSrc = new File(base, 'src/test/java')
if (testSrc.isDirectory()) testSrc.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name ==~ /.*\.(kt|java)/) sources << it }
def texts = sources.collectEntries { [(it): it.text] }
def appPkg = (new File(base, 'src/main/AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
def rPackages = [] as TreeSet
def bindingUses = [:].withDefault { [] as Set }             // layout binding class -> packages that import it
texts.values().each { t ->
    (t =~ /import ([a-z][\w.]*)\.R\b/).each { rPackages << it[1] }
    (t =~ /\b([a-z][\w]*(?:\.[a-z][\w]*)*)\.databinding\.([A-Z]\w*Binding)\b/).each {
        rPackages << it[1]; bindingUses[it[2]] << "${it[1]}.databinding"
    }
}
rPackages.remove(appPkg)

def gen = new File(target, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '-M', "$base/src/main/AndroidManifest.xml",
           '-I', fw, '-I', "$target/aapt-stub.apk", '-J', gen, '--output-text-symbols', target, '-F', apk,
           '-S', "$base/src/main/res"]
if (rPackages) cmd += ['--extra-packages', rPackages.join(':')]
if (new File(base, 'src/main/assets').isDirectory()) cmd += ['-A', "$base/src/main/assets"]
libRes.each { cmd += ['-S', it] }
run(cmd)

// Library R classes (androidx.appcompat.R, com.google.android.material.R, ...): the symbols of each library's
// R.txt with the ids of the linked table (target/R.txt). Far smaller than aapt --extra-packages.
def ids = [:]
new File(target, 'R.txt').eachLine { l -> def m = l =~ /^(\S+) (\S+) (\S+) (.*)$/; if (m) ids["${m[0][2]}/${m[0][3]}"] = [m[0][1], m[0][4]] }
libSymbols.each { pkg, files ->
    def byType = new TreeMap<String, Set<String>>()
    files.each { it.eachLine { l -> def m = l =~ /^\S+ (\S+) (\S+) /; if (m) byType.computeIfAbsent(m[0][1]) { new TreeSet() } << m[0][2] } }
    def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n  private R() {}\n")
    byType.each { type, names ->
        src << "  public static final class ${type} {\n    private ${type}() {}\n"
        names.each { n -> def v = ids["${type}/${n}"]; if (v) src << "    public static ${v[0]} ${n} = ${v[1]};\n" }
        src << "  }\n"
    }
    def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = src << "}\n"
}
project.addCompileSourceRoot(gen.path)

// ---- 4: view binding classes from the layouts ----
// As the Android build does: one class per res/layout/<name>.xml, named <Name>Binding, with a field for each view
// that has an id (its type from the tag, an <include> as the included layout's binding). Written into each
// databinding package that imports it, unless the sources already hold that class.
def layoutDir = new File(base, 'src/main/res/layout')
def bindingGen = new File(target, 'generated-sources/viewbinding'); bindingGen.deleteDir(); bindingGen.mkdirs()
def camel = { String s, boolean upper -> def p = s.split('_').findAll { it }.collect { it[0].toUpperCase() + it.substring(1) }.join(''); upper ? p : p[0].toLowerCase() + p.substring(1) }
def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def ANDROID = 'http://schemas.android.com/apk/res/android'
def viewClass = { String tag ->
    if (tag.contains('.')) return tag
    if (tag in ['View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup']) return "android.view.$tag"
    if (tag == 'WebView') return 'android.webkit.WebView'
    "android.widget.$tag"
}
def layouts = [:]
if (layoutDir.isDirectory()) layoutDir.eachFileMatch(~/.*\.xml/) { f -> layouts[f.name - '.xml'] = dbf.newDocumentBuilder().parse(f).documentElement }
// A binding names the binding of an <include> with an id by its simple name, so that one goes into the same packages.
def carry
carry = { String name, Set pkgs ->
    def incs = layouts[name]?.getElementsByTagName('include')
    for (int i = 0; incs != null && i < incs.length; i++) {
        def inc = incs.item(i)
        if (!inc.getAttributeNS(ANDROID, 'id')) continue
        def incName = inc.getAttribute('layout').replace('@layout/', '')
        if (bindingUses[camel(incName, true) + 'Binding'].addAll(pkgs)) carry(incName, pkgs)
    }
}
layouts.keySet().each { name -> def pkgs = bindingUses[camel(name, true) + 'Binding']; if (pkgs) carry(name, pkgs) }
def existing = { String pkg, String cls -> new File(srcOut, pkg.replace('.', '/') + "/${cls}.java").exists() || new File(srcOut, pkg.replace('.', '/') + "/${cls}.kt").exists() }
layouts.each { name, root ->
    def cls = camel(name, true) + 'Binding'
    bindingUses[cls].findAll { !existing(it, cls) }.each { pkg ->
        def merge = root.tagName == 'merge'
        def rootType = merge ? 'android.view.View' : viewClass(root.tagName)
        def fields = [], seen = [] as Set
        def walk
        walk = { org.w3c.dom.Element e, boolean isRoot ->
            def id = e.getAttributeNS(ANDROID, 'id')
            if (id && id.contains('/') && !isRoot || (isRoot && id)) {
                def idName = id.substring(id.indexOf('/') + 1)
                if (seen.add(idName)) {
                    if (e.tagName == 'include') {
                        def inc = e.getAttribute('layout').replace('@layout/', '')
                        def incMerge = layouts[inc]?.tagName == 'merge'
                        fields << [name: camel(idName, false), type: camel(inc, true) + 'Binding', id: idName, include: true, incMerge: incMerge, isRoot: false]
                    } else if (e.tagName != 'fragment') {
                        fields << [name: camel(idName, false), type: viewClass(e.tagName), id: idName, include: false, isRoot: isRoot]
                    }
                }
            }
            def kids = e.childNodes
            for (int i = 0; i < kids.length; i++) if (kids.item(i) instanceof org.w3c.dom.Element && e.tagName != 'include') walk(kids.item(i), false)
        }
        walk(root, true)
        def rPkg = pkg - '.databinding'
        def s = new StringBuilder("// Generated from res/layout/${name}.xml by android-build.groovy.\npackage ${pkg};\n\n")
        s << "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
        s << "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\nimport ${rPkg}.R;\n\n"
        s << "public final class ${cls} implements ViewBinding {\n  private final ${rootType} rootView;\n"
        fields.each { s << "  public final ${it.type} ${it.name};\n" }
        s << "\n  private ${cls}(${([[type: rootType, name: 'rootView']] + fields).collect { "${it.type} ${it.name}" }.join(', ')}) {\n"
        s << "    this.rootView = rootView;\n"
        fields.each { s << "    this.${it.name} = ${it.name};\n" }
        s << "  }\n\n  @Override\n  public ${rootType} getRoot() {\n    return rootView;\n  }\n\n"
        if (merge) {
            s << "  public static ${cls} inflate(LayoutInflater inflater, ViewGroup parent) {\n"
            s << "    if (parent == null) throw new NullPointerException(\"parent\");\n"
            s << "    inflater.inflate(R.layout.${name}, parent);\n    return bind(parent);\n  }\n\n"
        } else {
            s << "  public static ${cls} inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n"
            s << "  public static ${cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n"
            s << "    View root = inflater.inflate(R.layout.${name}, parent, false);\n"
            s << "    if (attachToParent) parent.addView(root);\n    return bind(root);\n  }\n\n"
        }
        def canMiss = fields.any { !it.isRoot && !(it.include && it.incMerge) }
        s << "  public static ${cls} bind(View rootView) {\n    int id = 0;\n    missingId: {\n"
        fields.each { f ->
            if (f.isRoot) { s << "      ${f.type} ${f.name} = (${f.type}) rootView;\n"; return }
            s << "      id = R.id.${f.id};\n"
            if (f.include && f.incMerge) {
                s << "      ${f.type} ${f.name} = ${f.type}.bind(rootView);\n"
            } else if (f.include) {
                s << "      View ${f.name}View = ViewBindings.findChildViewById(rootView, id);\n      if (${f.name}View == null) break missingId;\n"
                s << "      ${f.type} ${f.name} = ${f.type}.bind(${f.name}View);\n"
            } else {
                s << "      ${f.type} ${f.name} = ViewBindings.findChildViewById(rootView, id);\n      if (${f.name} == null) break missingId;\n"
            }
        }
        s << "      return new ${cls}(${(["(${rootType}) rootView"] + fields*.name).join(', ')});\n    }\n"
        if (canMiss) {
            s << "    String missingId = rootView.getResources().getResourceName(id);\n"
            s << "    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n"
        }
        s << "  }\n}\n"
        def out = new File(bindingGen, pkg.replace('.', '/') + "/${cls}.java"); out.parentFile.mkdirs(); out.text = s
    }
}
project.addCompileSourceRoot(bindingGen.path)

// ---- 5: Robolectric build-system config (AGP writes the same for unitTests.includeAndroidResources) ----
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${base}/src/main/AndroidManifest.xml\nandroid_resource_apk=${apk}\nandroid_custom_package=${appPkg}\n"
log.info("android-build.groovy: ${libRes.size()} AAR res dirs linked, R classes for ${libSymbols.size()} library packages and ${rPackages.size()} app packages")
