/*
 * Holds two fixed string sets for screening user text. badWords lists single terms, spelling
 * variants and multi-word phrases; harassingPhrases lists short threatening or harassing phrases
 * plus one single word. Both are public static final and are built once at class load, each by
 * copying a Kotlin listOf into a HashSet. The class only stores the sets. Callers decide how input
 * is split, lower-cased and compared, while Set.contains() matches only a whole entry, character
 * for character.
 */
package com.melvenex.filter;

import kotlin.collections.CollectionsKt;

import java.util.HashSet;
import java.util.Set;

/**
 * The only members are the two static sets and a singleton. There are no instance fields or
 * methods, so the singleton carries no data of its own.
 */
public final class BadWordFilter {

  /**
   * Static fields initialise in textual order, so this instance exists before either set is built.
   * The constructor reads neither set, so that order does not affect it.
   */
  public static final BadWordFilter instance = new BadWordFilter();

  /**
   * HashSet gives constant-time contains() checks over hundreds of entries. Entries repeated in
   * the array collapse to one element, so the set ends up smaller than the array. final fixes only
   * the reference; add and remove still work on the set itself. Lookups are exact and
   * case-sensitive. An entry with a capital letter matches only that casing, and entries with
   * spaces, hyphens, digits or symbols match only input spelled exactly that way. Looking up one
   * split-out word can never hit a multi-word entry, so phrases need a caller that compares word
   * sequences or substrings.
   */
  public static final Set<String> badWords = new HashSet<String>(CollectionsKt.listOf(new String[]{
          "1 cup 2 girls", "1 cup two girls", "2g1c", "2 girls 1 cup", "2 girls one cup", "acrotomophilia", "alabamahhotpocket", "alabama hot pocket", "alascanpipeline", "alascan pipeline",
          "anal", "analingus", "analsex", "anus", "apeshit", "arse", "arsehole", "ass", "assbag", "assbandid", "assbanger", "assbite",
          "assclown", "asscock", "asscracker", "asses", "assface", "assfuck", "assfucker", "assmunch", "ass-pirate", "assgoblin",
          "asshat", "ass-hat", "asshole", "asshead", "asshopper", "assjabber", "ass-jabber", "assjacker", "asslick", "asslicker",
          "assmonkey", "assmunch", "assmuncher", "assnigger", "assshit", "asssucker", "asswad", "asswipe", "auto erotic", "autoerotic", "axwound",
          "babybatter", "baby batter", "ballsack", "balls", "ball gag", "ball gravy", "ball sack", "bampot", "bangbros", "bangher", "banghim", "bangem", "bareback", "barely legal", "barely legal", "barenaked", "bastard", "bastardo", "bastinado", "bbw", "bdsm", "beaner", "beaners", "beaver cleaver", "beaver lips", "beastiality", "big black", "big breasts", "big knockers", "bimbo",
          "bimbos", "birdlock", "bitch", "biatch", "bitchass", "bitches", "bitchtits", "bitchy", "blonde action", "blonde on blonde action", "bloody", "blowjob",
          "blow Job", "blow your load", "blue waffle", "blumpkin", "bollocks", "bollox", "bondage", "boner", "boob", "boobs", "booty call",
          "brown showers", "brotherfucker", "brunette action", "bukkake", "bulldyke", "bullet vibe", "bullshit", "bumblefuck", "bung hole",
          "bunghole", "busty", "butt", "buttcheeks", "buttfucka", "buttfucker", "butt-fucker", "butthole", "buttplug", "butt-pirate", "camel toe", "camgirl", "camslut", "camwhore", "carpetmuncher", "chesticle", "chinc", "chink", "choad", "chode", "chocolate rosebuds",
          "circlejerk", "cleveland steamer", "clit", "clitfact", "clitfuck", "clitoris", "clover clamps", "clusterfuck", "cock", "cocks", "cockass", "cockbite", "cockburger", "cockface",
          "cockfucker", "cockhead", "cockjockey", "cockknoker", "cockmaster", "cockmongler", "cockmongler", "cockmongruel", "cockmonkey", "cockmuncher", "cocknose",
          "cocknugget", "cockshit", "cocksmith", "cocksmoke", "cocksmoker", "cocksniffer", "cocksucker", "cockwaffle", "commit suicide",
          "coprolagnia", "coprophilia", "coochie", "coochy", "coon", "coons", "cooter", "creampie", "cum", "cumming", "cumbubble", "cumdumpster",
          "cumguzzler", "cumjockey", "cumslut", "cumtart", "cunnie", "cunnilingus", "crap", "cunt", "cuntass", "cuntface", "cunthole", "cuntrag", "cuntslut", "cunty",
          "dago", "damn", "darkie", "date rape", "daterape", "deep throat", "deepthroat", "deggo", "dendrophilia", "dick", "dick-sneeze",
          "dickbag", "dickbeaters", "dickface", "dickfuck", "dickfucker", "dickhead", "dickhole", "dickjuice", "dickmilk", "dickmonger",
          "dicks", "dickslap", "dicksucker", "dicksucking", "dicktickler", "dickwad", "dickweasel", "dickweed", "dickwod", "dike", "dildo", "dinglebberry", "dingleberries",
          "dipshit", "dirty pillows", "dirty sanchez", "doggie style", "doggiestyle", "doggy style", "doggystyle", "dog style", "dolcett",
          "dominatrix", "dommes", "donkey punch", "doochbag", "dookie", "double dong", "douche", "douche-fag", "douchebag",
          "douchewaffle", "doungle penetration", "dp action", "dry hump", "dumass", "dumbass", "dumbfuck", "dumbshit", "dumshit", "dvda", "dyke", "ecchi", "ejaculation", "erotic", "erotism", "escort", "eunuch",
          "f u", "fag", "fabbag", "fagfucker", "faggit", "faggot", "faggotcock", "fagtard", "fatass", "fecal", "feck", "fellate", "fellatio", "felch", "felching", "femdom", "flamer", "figging",
          "fingerbang", "fingering", "fisting", "foot fetish", "footjob", "frotting",
          "fuc", "fuk", "fuuck", "fuckk", "fuck", "f u c k", "f uck", "f u ck", "fu ck", "fuc K",
          "fuckable", "fuckass", "fuckbag", "fuckboy", "fuckbrain", "fuckbutt", "fuckbutter", "buckbuttons", "fucked", "fuckem", "fucker", "fucksucker", "fuckface", "fuckhead", "fuckhole", "fuckin",
          "fucking", "fucknut", "fucknutt", "fuckoff", "fucks", "fuckstick", "fucktard", "fucktards", "fucktart", "fuckup", "fuckwad", "fuckwit", "fuckwitt", "fudgepacker", "fudge packer", "fugly", "futanari", "flange",
          "gangbang", "gang bang", "gayass", "gaybob", "gaydo", "gayfuck", "gayfuckist", "gaylord", "gaytard", "gaywad", "gay sex", "genitals", "giant cock", "girl on", "girl on top", "girls gone wild",
          "goatcx", "goatse", "goddamn", "god damn", "goddamnit", "gokkun", "golden shower", "goodpoop", "goo girl", "goregasm", "gooch", "gook", "grope", "group sex", "g-spot", "gringo", "guido", "guro",
          "handjob", "hand job", "hardcore", "hard on", "have sex", "had sex", "heeb", "hentai", "hitler", "hit that", "hit this", "ho", "hoe", "homo", "homoerotic", "homodumbshit", "honkey", "hooker", "hot carl",
          "how to kill", "how to murder", "huge fat", "humping", "incest", "intercourse", "jackass", "jack off", "jagoff",
          "jailbait", "jail bait", "jap", "jelly donut", "jerk", "jerk-off", "jigaboo", "jiggaboo", "jiggerboo", "jizz", "juggs",
          "jungle bunny", "junglebunny", "kike", "kinbaku", "kinster", "kinky", "knobbing", "knobend", "knob end", "kooch", "kootch", "kraut", "kunt", "kyke",
          "labia", "lameass", "lardass", "leather restraint", "leather straight jacket", "lemon party", "lesbo", "lezzie", "limp biscuit", "limpbiscuit", "lmfao", "lolita",
          "lovemaking", "make me come", "male squirting", "masterbate", "menage a trois", "mcfagget", "milf", "missionary position", "mick", "minge", "mofo", "mothafucka", "motherfucker", "motherfucking", "mound of venus", "mr hands", "muff",
          "muffdiver", "muff diver", "muffdiving", "munging", "nambla", "nawashi", "nazi", "negro", "neonazi", "nigaboo", "nigger", "niggers", "n1gger", "nigga", "n1gga", "niglet", "nig nog", "nimpho", "nimphomania", "nipple",
          "nipples", "nut sack", "nutsack", "octopussy", "omorashi", "one cup two girls", "one cup 2 girls", "one guy one jar",
          "one guy 1 jar", "orgasm", "orgy", "paedophile", "paki", "panooch", "panty",
          "panties", "pecker", "peckerhead", "pedo", "pedophile", "pedobear", "pegging", "penis", "penisbanger", "penisfucker", "penispuffer", "phone sex",
          "phuck", "piss", "pissflaps", "pissing", "playboy", "pleasure chest", "polesmoker", "pollock",
          "ponyplay", "poof", "poon", "poonani", "poonany", "poontang", "poop chute", "poopchute", "porch monkey", "porchmonkey", "porn", "porno", "pornography", "prick", "prince albert piercing",
          "pthc", "punanny", "punta", "pube", "pubes", "pussy", "pu$$y", "pus$y", "pu$sy", "pussies", "pussylicking", "puto", "queaf", "queef", "queer", "queerbait",
          "queerhole", "quim", "raghead", "raging boner", "rape", "raping", "rapist", "rectum", "renob", "reverse cowgirl",
          "rimjob", "rimming", "ruski", "retard", "retarded", "rosy palm", "rusty trombone", "sadism", "sadist", "sandnigger", "santorum",
          "scat", "schlong", "scissoring", "scrote", "scrotum", "semen", "shaved beaver", "shemale", "shibari", "shit", "s hit", "s h i t",
          "sh1t", "s h it", "sh it", "shi t", "s h 1 t", "5hit", "5h1t", "shitass", "shitbag", "shitblimp", "shitbrain", "shitbreath",
          "shitcanned", "shitcunt", "shitdick", "shitface", "shitfaced", "shithead", "shithole", "shithouse", "shitspitter", "shitstain",
          "shitter", "shittiest", "shitting", "shitty", "shiz", "shiznit", "shota", "skank", "skeet", "skullfuck", "slanteye", "slut", "slutty",
          "slutbag", "s&m", "smeg", "smegma", "snatch", "snowballing", "sodomize", "sodomy", "spic", "spick", "splloge", "splooge", "splooge moose", "spooge",
          "spread legs", "spook", "spunk", "strap on", "strapon", "strappado", "strip club", "style doggy", "suckass", "suicide girls",
          "swastika", "swinger", "tainted love", "tard", "tea bagging", "testicle", "threesome", "throating", "thundercunt", "tied up",
          "tight white", "tit", "titfuck", "tits", "titties", "titty", "tittyfuck", "tongue in", "topless", "tosser", "towelhead", "tranny", "tribadism",
          "tubgirl", "tub girl", "turd", "tushy", "twat", "twatlips", "twats", "twatwaffle", "twink", "twinkie", "two girls one cup", "unclefucker", "undressing",
          "upskirt", "urethra play", "urophilia", "va-j-j", "vag", "vagina", "vajayjay", "venus mound", "vibrator", "violet wand", "vjayjay", "vorarephilia",
          "voyeur", "voyeurism", "vulva", "wank", "wanker", "wankjob", "wetback", "wet back", "wetdream", "wet dream", "white power", "whore", "whorebag",
          "whoreface", "whorehouse", "wop", "wrapping men", "wrinkled starfish", "xx", "xxx", "yaoi", "yellow showers", "yiffy", "zoophilia"
  }));

  /**
   * Most entries pair a verb with a pronoun, including the short forms em and u. Input therefore
   * has to be compared as a phrase: "kill him" is an element, but "kill" on its own is in neither
   * set. The one single-word entry, ugly, can match a single token. As with badWords, matching is
   * exact and case-sensitive, and the contents can be changed at runtime even though the reference
   * is final.
   */
  public static final Set<String> harassingPhrases = new HashSet<String>(CollectionsKt.listOf(new String[]{
          "bang em", "bang them", "bang this", "bang that", "bang her", "bang him", "kill em", "kill her", "kill him", "kill them", "kill me", "kill u",
          "kill us", "kill you", "killed em", "killed her", "killed him", "killed them", "killed me", "killed u", "killed us", "killed you",
          "molest em", "molest her", "molest him", "molest them", "molest you", "molest u", "would you do her", "would you do him",
          "would you hit that", "would you hit this", "would you hit em", "would you hit them", "should die", "smash em", "smash her",
          "smash him", "smash them", "stab em", "stab her", "stab him", "stab them", "ugly"
  }));

  /**
   * Private, so only this class can create an instance, and it makes just the one stored in
   * instance.
   */
  private BadWordFilter() {
  }
}
