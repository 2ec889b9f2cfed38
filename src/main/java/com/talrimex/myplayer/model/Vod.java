/*
 * Defines a catalog entry for an on-demand film and builds a fixed in-memory sample catalog from
 * hard-coded data. Vod is a plain record with public, mutable fields. getRandomVods creates ten
 * entries with the full constructor, shuffles them into a random order and returns them as a list.
 * Each call builds fresh objects, so entries from separate calls are never the same instances and
 * changes to one result do not affect the next. Each entry holds Hungarian display text, a YouTube
 * trailer link, a drawable resource id and a deep link.
 */
package com.talrimex.myplayer.model;

import com.google.common.collect.Lists;
import com.talrimex.myplayer.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Every field is a String or an int, so default Java serialization covers the whole object with no
 * custom hooks. No serialVersionUID is declared, so the JVM computes one from the class shape.
 * Adding, removing or retyping a field changes that id and stops older serialized instances from
 * being read back.
 */
public class Vod implements Serializable {
    public String title;
    /**
     * Holds all cast names as one free-form string separated by commas, not as a list, so any
     * caller that needs separate names must split and trim it.
     */
    public String cast;
    /**
     * Stores the release year as a bare int with no range check; it stays 0 when the no-argument
     * constructor is used and the field is never set.
     */
    public int year;
    public String description;
    /**
     * Holds the full YouTube watch URL as a plain string; nothing here parses or checks it.
     */
    public String youtubeUrl;
    /**
     * Holds a resource identifier from the generated R.drawable class, not image data, so it has
     * to be resolved through Android resources before it can be shown.
     */
    public int picture;
    /**
     * Holds free text rather than a fixed set of values; several entries repeat the same genre
     * string, so grouping by genre depends on exact string equality.
     */
    public String genre;
    /**
     * Holds the link to the item's page on the mytv.example host as an unparsed string.
     */
    public String deepLink;

    /**
     * Leaves every String null and every int 0; because the fields are public, callers fill them
     * in directly after construction.
     */
    public Vod() {
    }

    /**
     * Copies each argument into its field unchanged, with no null checks. Six of the parameters
     * are Strings, so swapping two of them, for example description and youtubeUrl, still compiles
     * and silently stores them in the wrong fields.
     */
    public Vod(String title, String cast, int year, String description, String youtubeUrl, int picture, String genre, String deepLink) {
        this.title = title;
        this.cast = cast;
        this.year = year;
        this.description = description;
        this.youtubeUrl = youtubeUrl;
        this.picture = picture;
        this.genre = genre;
        this.deepLink = deepLink;
    }

    /**
     * Builds ten entries, shuffles them and returns a subList view backed by the shuffled
     * ArrayList, not a separate copy. The caller may set elements through the view. Structural
     * changes made to the backing list after the view is returned would invalidate it, but that
     * list is local to this method.
     */
    public static List<Vod> getRandomVods() {
        // Guava's Lists.newArrayList returns a mutable ArrayList, which Collections.shuffle needs
        // because it reorders the list in place.
        List<Vod> vods = Lists.newArrayList();
        // Arguments are positional in constructor order: title, cast, year, description, trailer
        // URL, drawable id, genre, deep link.
        vods.add(new Vod(
                "A rajtaütés",
                "Iko Uwais, Joe Taslim, Donny Alamsyah",
                2012,
                "Mélyen, Jakarta nyomornegyedének szívében áll egy bevehetetlen menedékház, a világ legveszedelmesebb gengszterei és gyilkosai lakják. Egészen mostanáig a lepusztult lakótelepi ház még a legelszántabb rendőrök számára is érinthetetlenként volt elkönyvelve. A pirkadat előtti sötétség és csend leple alatt egy elit kommandóra hárul a feladat, hogy rajtaüssön a menedékházon, annak érdekében, hogy elkapják a hírhedt drogbárót, aki működteti. Ám mikor a gengsztervezér hírét veszi a razziának, az épület fényeit lekapcsolják, a kijáratokat lezárják. A bevetési egység tagjai a hatodikon rekednek kiút nélkül. Az alakulatnak élethalálharcot kell vívnia a metropolisz legkeményebb helyén azért, hogy egyáltalán túléljék a küldetést.",
                "https://www.youtube.com/watch?v=6f6f_kfp1Z8",
                R.drawable.vod_raid,
                "Akcióthriller",
                "http://mytv.example/#!/hu-HU/default/MOV6482/a-rajtautes"
        ));
        vods.add(new Vod(
                "Híd Terabithia földjére",
                "Annasophia Robb, Zooey Deschanel, Robert Patrick, Josh Hutcherson",
                2007,
                "Sajátos körülmények között ismerkedik meg egymással Jess és Leslie. A két magányos, kirekesztett gyerek összebarátkozik. Leslie állandóan varázslatos történeteket sző, Jess pedig tehetséges rajzoló. A kislány feltárja előtte a fantázia világát és ketten együtt létrehozzák Terabithia titokzatos birodalmát, amely a közeli erdőben csordogáló patak fölötti kötélen átlendülve érhető el. Eme varázslatos helyen ők az uralkodók és nekik kell szembeszállniuk a birodalmukat veszélyeztető Sötét Úrral és seregeivel, míg a való világban az iskolai bajkeverők ellen veszik föl a küzdelmet.",
                "https://www.youtube.com/watch?v=T2TDSEG57hI",
                R.drawable.vod_bridge_to_terabythia,
                "Kalandfilm",
                "http://mytv.example/#!/hu-HU/default/MOV6177/hid-terabithia-foldjere"
        ));
        vods.add(new Vod(
                "COCO CHANEL",
                "Audrey Tautou",
                2008,
                "Egy közép-franciaországi kislány, aki árvaházba kerül a nővérével, és minden vasárnap hiába várja, hogy érte jöjjön az apukája. Egy kávéházi énekesnő, elhaló hanggal, aki egy csapat részeg katona előtt lép fel. Egy alacsony varrónő, aki egy vidéki szabó hátsó műhelyében szegi fel a ruhákat. Egy kezdő kurtizán, aki túl sovány, és akinek menedéket védelmezője, Etienne Balsan nyújt a könnyűvérű nőcskék és az éjszakai császárok világában. Egy szerelmes asszony, aki azt állítja, hogy sosem lesz senki felesége, különösen nem Boy Capelé, a férfié, aki pedig imádja. Egy lázadó, akit a kora társadalmi elvárásai béklyóba zárnak, és aki a szeretői ingét hordja. Ez Coco Chanel története, aki azelőtt testesítette meg a modern nőt, mielőtt azt kitalálta volna a világ számára.",
                "https://www.youtube.com/watch?v=isEnyrd2Moc",
                R.drawable.vod_coco_chanel,
                "Dráma",
                "http://mytv.example/#!/hu-HU/default/MOV6201/coco-chanel"
        ));
        vods.add(new Vod(
                "21 GRAMM",
                "Sean Penn, Benicio Del Toro, Naomi Watts, Danny Huston",
                2003,
                "Azt mondják, a halála pillanatában az ember 21 grammot veszít a testsúlyából. Paul Rivers (Sean Penn) boldogtalan házasságban él. Az egykori drogos Cristina (Naomi Watts) kétgyermekes háziasszony. Jack Jordan (Benicio Del Toro) börtönből szabadult férfi, aki a keresztény tanításokban talál erőt családja támogatásához. Egy tragikus autóbaleset mindhárom család életét örökre megváltoztatja. A látszólag összefüggéstelen eseménydarabok lassan összeállnak, az óriási kirakójáték az élet és a halál hátborzongató képét tárja elénk.",
                "https://www.youtube.com/watch?v=FZXR9ZrRR2c",
                R.drawable.vod_21gr,
                "Thriller",
                "http://mytv.example/#!/hu-HU/default/MOV6372/21-gramm"
        ));
        vods.add(new Vod(
                "GAMER - JÁTÉK A VÉGSŐKIG",
                "Michael C. Hall, Gerard Butler, Kyra Sedgwick, John Leguizamo",
                2009,
                "A nem is olyan távoli jövőben a játék- és szórakoztatóipar egy rémisztő új hibriddé fejlődött: az elmeirányítás technológiájával emberek irányítják hús-vér embertársaikat többszereplős online játékokban. A széles körben elterjedt és igencsak vitatott programok szülőatyja, a már visszavonult milliárdos, Ken Castle legújabb agyszüleménye egy új lövöldözős játék a \"Slayers\" mely olyan hatást kelt, mintha az irányító maga lenne a programban szereplő harcos. A félelmetes játék lehetővé teszi, hogy világszerte több millió ember élő adásban élhesse ki gyilkos fantáziáját, fegyenceket használva avatárként, kiknek halálukig kell küzdeniük.",
                "https://www.youtube.com/watch?v=ECoPbiGfjNw",
                R.drawable.vod_gamer,
                "Akciófilm",
                "http://mytv.example/#!/hu-HU/default/MOV6394/gamer-jatek-a-vegsokig"
        ));
        vods.add(new Vod(
                "P. S. I LOVE YOU",
                "Hilary Swank, Gerard Butler",
                2007,
                "Holly boldog házasságban él Gerryvel. Amikor azonban a férje betegségben meghal, összeomlik, és nem akar tovább élni. Ám Gerry gondolt erre, a halála előtt számos levelet írt a nejének, melyek segítségével talán úrrá lehet fájdalmán, és újra megtalálhatja önmagát. Az első Holly harmincadik születésnapján érkezik. A hangos levélben Gerry arra kéri, mozduljon ki otthonról és ünnepelje meg a születésnapját. Az elkövetkező hetekben, hónapokban újabb és újabb üzenetek jönnek a régi kedvestől, újabb és újabb kalandra buzdítva Hollyt.",
                "https://www.youtube.com/watch?v=CZzW6_hR068",
                R.drawable.vod_ps,
                "Vígjáték",
                "http://mytv.example/#!/hu-HU/default/MOV6199/ps-i-love-you"
        ));
        vods.add(new Vod(
                "SIN CITY",
                "Bruce Willis, Clive Owen, Benizio Del Toro, Jessica Alba, Mickey Rourke, Elijah Wood",
                2005,
                "Üdvözlünk Sin Cityben! Ez a város hívja és vonzza a makacs, kellemetlen alakokat, a korrupt jellemeket és az összetört szívűeket. Viharedzett lelkeknek való, kemény, sötét hely. Van, akinek ez a város az otthona: tisztességtelen zsaruk, prostik, mindenre elszánt önkéntes polgárőrök. Van, aki bosszúra szomjazik. Mások megváltásért sóvárognak. És aztán vannak olyanok is, akik mindkettőben reménykednek egy kicsit. Alig hihető, nehezen kezelhető hősök univerzuma, akik nem adják fel. Az utolsó percig megpróbálnak helyesen cselekedni egy városban, amely nem törődik velük. Az ő életükből, a város szívének legsötétebb zugaiban játszódó három sokkoló, feszültséggel teli, izzó történetből épül fel a kult-hagyománnyá vált eredeti képregényt alkotó Frank Miller, Robert Rodriguez és a vendégrendezőként feltűnő Quentin Tarantino elsöprő erejű játékfilmje.",
                "https://www.youtube.com/watch?v=T2Dj6ktPU5c",
                R.drawable.vod_sin_city,
                "Akciófilm",
                "http://mytv.example/#!/hu-HU/default/MOV6488/sin-city"
        ));
        vods.add(new Vod(
                "Egy makulátlan elme örök ragyogása",
                "Jim Carrey, Kate Winslet,Tom Wilkinson",
                2004,
                "Joel (Jim Carrey) döbbenten fedezi fel, hogy barátnője, Clementine (Kate Winslet) kitöröltette az emlékezetéből eseménydús kapcsolatuk minden emlékét. Kétségbeesésében ő is felveszi a kapcsolatot az eljárás feltalálójával, Dr. Howard Mierzwiakkal (Tom Wilkinson), hogy kitöröltesse a lányt a saját emlékezetéből. De ahogy Joel emlékei fokozatosan eltűnnek, úgy ébred rá újra a Clementine iránti szerelmére. Agya rejtett zugainak mélyéről olyan erők működnek, amelyek megpróbálják megakadályozni az eljárás sikerét. Ahogy Dr. Mierzwiak és munkatársai (Kirsten Dunst, Mark Ruffalo, Elijah Wood) szinte űzik-hajtják Joel-t saját emlékeinek útvesztőjén át, világossá válik, hogy Joel egész egyszerűen nem tudja Clementine-t kiverni a fejéből.",
                "https://www.youtube.com/watch?v=lnSgSe2GzDc",
                R.drawable.vod_eternal_sunshine,
                "Dráma",
                "http://mytv.example/#!/hu-HU/default/MOV6203/egy-makulatlan-elme-orok-ragyogasa"
        ));
        vods.add(new Vod(
                "A király beszéde",
                "Colin Firth, Helena Bonham Carter, Geoffrey Rush, Guy Pearce",
                2010,
                "A király beszéde egy férfi története, aki VI. György brit királyként, II. Erzsébet királynő apjaként vonult be a világtörténelembe. Miután bátyja lemondott, George azaz Bertie foglalta el trónt - igen kelletlenül. A király nem érezte méltónak magát élete legfontosabb szerepére, mert borzalmas dadogása miatt képtelen volt nyilvánosan beszédet tartani. Számos eredménytelen beszédterápiás kezelés után találkozott a liberális szellemiségű Lionel Logue-gal, aki csöppet sem hagyományos ülésein nemcsak királya hangját, hanem bátorságát is segített visszaszerezni.",
                "https://www.youtube.com/watch?v=kYoSQkfrjfA",
                R.drawable.vod_kings_speech,
                "Dráma",
                "http://mytv.example/#!/hu-HU/default/MOV6178/a-kiraly-beszede"
        ));
        // This is the tenth add call, which brings the list to exactly the size that the subList
        // bound below expects.
        vods.add(new Vod(
                "Kecskebűvölők",
                "George Clooney, Ewan McGregor",
                2010,
                "Bob Wilton (Ewan McGregor) riporter épp a nagy sztorit keresi, mikor találkozik Lyn Cassady-vel (George Clooney), aki az USA egyik különleges, kísérleti hadseregének katonája. Cassady szerint az új haderő, az \"Első Föld Zászlóalj\" bevetése során a háborúk teljesen új értelmet nyernek, tagjai ugyanis paranormális képességekkel rendelkező emberek, akik képesek az ellenség gondolataiban olvasni, falakon áthatolni, sőt, a szimpla tekintetükkel meg tudnak ölni akár egy kecskét is. A program szülőatyja, Bill Django (Jeff Bridges) eltűnik, így Cassady útnak indul, hogy felkutassa. Bár Bobnak sántít a sztori, mégis úgy dönt, hogy elkíséri az útra Cassady-t. A nyomok a látnok Hooper (Kevin Spacey) vezette titkos katonai táborba vezetnek, ahol a riporter hamarosan Django Első Föld Zászlóalja és Hooper saját hadserege kereszttüzében találja magát. Hogy túlélje az elképesztő kalandot, valahogy túl kell járnia a nem mindennapi ellenfelek eszén.",
                "https://www.youtube.com/watch?v=LS-jutv-rh0",
                R.drawable.vod_goats,
                "Vígjáték",
                "http://mytv.example/#!/hu-HU/default/MOV6487/kecskebuvolok"
        ));
        // Uses the default random source, so the order changes from call to call and cannot be
        // reproduced by passing a seed. Ten entries allow 3,628,800 possible orderings.
        Collections.shuffle(vods);
        // The upper bound is exclusive, so with ten entries this keeps indices 0 through 9, which
        // is every entry in shuffled order. With twelve entries, it would keep a random ten and
        // drop two. With fewer than ten, it would throw IndexOutOfBoundsException. Changing the
        // number of entries therefore means changing this bound too.
        return vods.subList(0, 10);
    }
}
