/*
 * Ten fixed game entries, each with a title, description, store link, drawable artwork and genre
 * label; getGames returns a random subset of them. The list is rebuilt on every call, shuffled,
 * and its first num entries are returned.
 */
package com.talrimex.myplayer.model;

import com.google.common.collect.Lists;
import com.talrimex.myplayer.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Game implements Serializable {

    public int sequence;

    public String title;
    public String description;
    public String url;
    public String genre;

    public int artwork;

    /**
     * artwork is a drawable resource id, not an image; sequence is the creation index.
     */
    public Game(int sequence, String title, String description, String url, int artwork, String genre) {
        this.sequence = sequence;
        this.title = title;
        this.description = description;
        this.url = url;
        this.artwork = artwork;
        this.genre = genre;
    }

    /**
     * num must be 0 to 10, because subList throws IndexOutOfBoundsException above that or below
     * zero. The result is a view of the shuffled list, so structural changes to it write through
     * to that list.
     */
    public static List<Game> getGames(final int num) {

        // A new list is built on each call, so callers never share or disturb one another's
        // result.
        List<Game> games = Lists.newArrayList();
        // cnt++ numbers the entries 0 to 9 in the order they are added, so sequence records that
        // order even after shuffling.
        int        cnt   = 0;

        games.add(new Game(cnt++, "Block Breaker 3", "Törj át a Block Breaker új generációján!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&promo=price_promo&r=category.php%253Fcat%253Dwap_east_europe_lowprice%2526promo%253Dprice_promo&game=10002730", R.drawable.game_blockbreaker, "Árkád"));
        games.add(new Game(cnt++, "Green Farm 3", "Gazdálkodj friss, mókás és fantasztikusan élvezhető módon!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=12280763", R.drawable.game_greenfarm, "Szimulációs"));
        games.add(new Game(cnt++, "Little Big City", "Legyél te a polgármester! Tervezd meg és építsd fel az álomvárost a polgároknak!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=10002984", R.drawable.game_littlebigcity, "Szimulációs"));
        games.add(new Game(cnt++, "World at Arms", "Háborúzz a nemzetedért és harcolj a gonosz KRA ellen!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=12572098", R.drawable.game_worldatarms, "Akció"));
        games.add(new Game(cnt++, "Gangstar City", "Hozd létre saját bandád, domináld az alvilágot és legyél te Los Angeles királya!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=11494679", R.drawable.game_gangstar, "Akció"));
        games.add(new Game(cnt++, "N.O.V.A 3", "A magával ragadó mobilos sci-fi játék visszatért!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&promo=price_promo&r=category.php%253Fcat%253Dwap_east_europe_lowprice%2526promo%253Dprice_promo&game=10681441", R.drawable.game_nova, "Akció"));
        games.add(new Game(cnt++, "Kingdoms & Lords", "Álmodtál már arról, hogy király vagy? Itt az idő, hogy valóra váltsd!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=11385961", R.drawable.game_kingdomandlords, "Stratégiai"));
        games.add(new Game(cnt++, "Men in Black 3", "Csatlakozz a fekete ruhás emberekhez a film hivatalos játékában!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&promo=price_promo&r=category.php%253Fcat%253Dwap_east_europe_lowprice%2526promo%253Dprice_promo&game=10295981", R.drawable.game_mib, "Akció"));
        games.add(new Game(cnt++, "Texas Hold'em Poker 2", "Ülj le az abszolút pókerjáték asztalához a mobiloddal!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&promo=price_promo&r=category.php%253Fcat%253Dwap_east_europe_lowprice%2526promo%253Dprice_promo&game=10003212", R.drawable.game_texasholdem, "Kártya és Casino"));
        games.add(new Game(cnt++, "Danger Dash", "Fuss és menekülj a tigrisek elől az egzotikus helyeken! Döntsd meg a rekordokat!", "http://wapshop.gameloft.com/telenor_hu/product.php?ms_sid=4&phoneId=6509&game=12572098", R.drawable.game_dangerdash, "Kaland"));

        // Collections.shuffle uses its default randomness, so each call yields a fresh order; for
        // example, getGames(3) returns any three of the ten.
        Collections.shuffle(games);

        return games.subList(0, num);

    }
}
