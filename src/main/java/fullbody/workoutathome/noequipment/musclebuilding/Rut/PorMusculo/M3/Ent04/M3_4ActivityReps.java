/*
 * Shows a fixed list of fifteen exercises for one workout and lets the user tick each one off.
 * Each row has a name, an animated image and a repetition count taken from the saved difficulty
 * level. onCreate fills the public static exercise, image, description and video fields, writes
 * them into the layout, and wires every row to open DetailActCls with that row's four values.
 * Every checkbox change calls validar, which opens DialogFinal only when all fifteen boxes are
 * ticked; that dialog can reset the boxes through doItAgain, start the stretching screen or share
 * a link, and it sets konfettiView and drawableShape before calling rain. Leaving by back or by
 * the close icon always finishes this screen and opens M3HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class M3_4ActivityReps extends AppCompatActivity {

    /**
     * Preferences file "Workout", opened in onCreate and used only there to read the three level
     * flags.
     */
    SharedPreferences sp;

    /**
     * Exercise names for rows 01–15. They are public static, so every instance of this activity in
     * the process shares them, and each onCreate rewrites them. The row click listeners read them
     * at click time rather than capturing copies.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    /**
     * Image sources per row, copied from Gifs and passed straight to Glide and to DetailActCls
     * under the "gif" key.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    /**
     * Description text per row from string resources; it is sent only to DetailActCls as "desc"
     * and is not shown on this screen.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    /**
     * Video values per row, copied from Videos and only forwarded to DetailActCls as "video"; this
     * screen never plays them.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Resource id of the header image set in onCreate; like textTitulo and textDesc it holds an
     * id, not loaded content.
     */
    public static int imagenFondo;
    /**
     * String resource ids for the header title and description, set in onCreate and reused by
     * DialogFinal and DialogInfo through the id overload of setText.
     */
    public static int textTitulo;
    public static int textDesc;
    /**
     * Rest and repetition values as text, chosen in onCreate from the level flags. timeSerie fills
     * all fifteen reps fields, and DialogInfo shows both. If no level flag is true, both keep
     * their previous static values, which stay null until some run assigns them.
     */
    public static String timePause;
    public static String timeSerie;

    /**
     * Tick marks, one per row; they are assigned in onCreate before any listener is attached, so
     * validar and doItAgain find them set once onCreate has run.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Confetti view and logo shape, both null until a DialogFinal assigns them from its own
     * layout. rain reads both, so it depends on that assignment, and each new DialogFinal replaces
     * them with its own.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is set, so the screen is built in that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The header ids are stored in the static fields first, so the header views and both
        // dialogs all read the same title and description.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_35;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView textTittle = findViewById(R.id.titulo);
        textTittle.setText(textTitulo);
        TextView textDescrip = findViewById(R.id.desc);
        textDescrip.setText(textDesc);

        //******************SharedPreferences************************
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // A missing flag reads as false; each one-element array is only read at index 0 below.
        boolean[] spLevel1 = {sp.getBoolean("level1", false)};
        boolean[] spLevel2 = {sp.getBoolean("level2", false)};
        boolean[] spLevel3 = {sp.getBoolean("level3", false)};

        // Flags are checked in the order level1, level2, level3, so the first true one wins. With
        // level1 and level3 both true the result is 25 reps and 90 rest. The three pairs are
        // 25/90, 30/80 and 35/70: more reps go with less rest.
        if (spLevel1[0]) {
            timeSerie = "25";
            timePause = "90";
        } else if (spLevel2[0]) {
            timeSerie = "30";
            timePause = "80";
        } else if (spLevel3[0]) {
            timeSerie = "35";
            timePause = "70";
        }


        // Each block fills one row's four static fields from the same key in strings, Gifs and
        // Videos. Rows 01–15 follow the order z70, z71, z72, z74, z76, z77, z78, z79, z82, z84,
        // z85, z87, z90, z45, z04. Changing a row means changing all four lines together, or the
        // detail screen gets mixed data.
        ejercicio01 = getResources().getString(R.string.z70);
        desc01 = getResources().getString(R.string.Desc_z70);
        gif01 = Gifs.z70;
        video01 = Videos.z70;


        ejercicio02 = getResources().getString(R.string.z71);
        desc02 = getResources().getString(R.string.Desc_z71);
        gif02 = Gifs.z71;
        video02 = Videos.z71;

        ejercicio03 = getResources().getString(R.string.z72);
        desc03 = getResources().getString(R.string.Desc_z72);
        gif03 = Gifs.z72;
        video03 = Videos.z72;

        ejercicio04 = getResources().getString(R.string.z74);
        desc04 = getResources().getString(R.string.Desc_z74);
        gif04 = Gifs.z74;
        video04 = Videos.z74;

        ejercicio05 = getResources().getString(R.string.z76);
        desc05 = getResources().getString(R.string.Desc_z76);
        gif05 = Gifs.z76;
        video05 = Videos.z76;

        ejercicio06 = getResources().getString(R.string.z77);
        desc06 = getResources().getString(R.string.Desc_z77);
        gif06 = Gifs.z77;
        video06 = Videos.z77;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z79);
        desc08 = getResources().getString(R.string.Desc_z79);
        gif08 = Gifs.z79;
        video08 = Videos.z79;

        ejercicio09 = getResources().getString(R.string.z82);
        desc09 = getResources().getString(R.string.Desc_z82);
        gif09 = Gifs.z82;
        video09 = Videos.z82;

        ejercicio10 = getResources().getString(R.string.z84);
        desc10 = getResources().getString(R.string.Desc_z84);
        gif10 = Gifs.z84;
        video10 = Videos.z84;

        ejercicio11 = getResources().getString(R.string.z85);
        desc11 = getResources().getString(R.string.Desc_z85);
        gif11 = Gifs.z85;
        video11 = Videos.z85;

        ejercicio12 = getResources().getString(R.string.z87);
        desc12 = getResources().getString(R.string.Desc_z87);
        gif12 = Gifs.z87;
        video12 = Videos.z87;

        ejercicio13 = getResources().getString(R.string.z90);
        desc13 = getResources().getString(R.string.Desc_z90);
        gif13 = Gifs.z90;
        video13 = Videos.z90;

        ejercicio14 = getResources().getString(R.string.z45);
        desc14 = getResources().getString(R.string.Desc_z45);
        gif14 = Gifs.z45;
        video14 = Videos.z45;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;


        // Names go into text01–text15 in the same order as the static fields, so layout ids and
        // field numbers must stay paired.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each row's gif value into its GifImageView; Glide.with(this) ties each load
        // to this activity's lifecycle.
        GifImageView gifimageview01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifimageview01);

        GifImageView gifimageview02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifimageview02);

        GifImageView gifimageview03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifimageview03);

        GifImageView gifimageview04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifimageview04);

        GifImageView gifimageview05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifimageview05);

        GifImageView gifimageview06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifimageview06);

        GifImageView gifimageview07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifimageview07);

        GifImageView gifimageview08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifimageview08);

        GifImageView gifimageview09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifimageview09);

        GifImageView gifimageview10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifimageview10);

        GifImageView gifimageview11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifimageview11);

        GifImageView gifimageview12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifimageview12);

        GifImageView gifimageview13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifimageview13);

        GifImageView gifimageview14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifimageview14);

        GifImageView gifimageview15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifimageview15);

        // Every row shows the same value, timeSerie, so all fifteen exercises share the level's
        // repetition count.
        TextView reps01 = findViewById(R.id.reps01);
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // The whole row layout is the click target, not just its name or image.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        //******************** onClick Ejercicios ********************
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern for row 02; each later listener differs only in the row number of the four
        // fields it reads.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row. Its number must match layoutEjer15 and the *15 fields, or tapping it would
        // open the detail screen with another row's data.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M3_4ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //******************** close Class ********************
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it takes the same finish-and-open-home
        // path as the system back button.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //******************** buttonMenu ********************
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Hands this activity to DialogMenu's constructor; nothing here keeps the resulting
        // object.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M3_4ActivityReps.this);
            }
        });

        //******************** buttonInfo ********************
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Builds and shows the info sheet with this workout's title, description, reps and rest.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(M3_4ActivityReps.this);
            }
        });


        // Passes the launch intent to onNewIntent. This class does not override that method, so
        // the call reaches the inherited implementation; onCreate itself reads no extras from the
        // intent.
        Intent intent = getIntent();
        onNewIntent(intent);


        //****************** CircleCheckBox **************************
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // Any change on any box, ticking or unticking, runs the same full check; no per-row state
        // is kept apart from the boxes themselves.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        // Last box. Adding a row means adding a field, a lookup, a listener, and a term in both
        // validar and doItAgain.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }

    /**
     * Opens the completion dialog only when all fifteen boxes are ticked; the && chain stops at
     * the first unticked box. Example: ticking box 15 last, with the other fourteen already
     * ticked, shows DialogFinal. Unticking and re-ticking any box afterwards shows another one,
     * since nothing records that the dialog was already shown.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // DialogFinal shows itself from its constructor, so creating it is enough.
            new DialogFinal(M3_4ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes for another round. Box 01 is cleared first, so any validar run
     * during the reset already finds an unticked box and opens no dialog.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }


    //******************** close activity ********************
    @Override
    public void onBackPressed() {
        // Finishing first and then starting M3HomeActivity means back always lands on that home
        // screen, not on whatever screen launched this one.
        finish();
        startActivity(new Intent(M3_4ActivityReps.this, M3HomeActivity.class));
    }


    //******************** Confetti Final Dialog ********************
    public class DialogFinal {
        /**
         * Inner, non-static class, so it can call doItAgain and rain and can write konfettiView
         * and drawableShape on the enclosing activity.
         */
        DialogFinal(Context activity) {

            // Setup order matters: the no-title feature is requested before setContentView,
            // because Android needs window features before content, and views are looked up only
            // after the content is set.
            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back closes the sheet without touching the boxes, which stay ticked.
            dialog.setCancelable(true);
            // Transparent background, full width, height fitted to the content, anchored to the
            // bottom and animated with DialogAnimation; DialogInfo uses the same window setup.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            //******************** load data ********************
            TextView tTitulo = dialog.findViewById(R.id.tTittle);
            // The int field goes to the resource-id overload of setText, so textTitulo and
            // textDesc must hold valid string ids. onCreate sets them before any dialog can open.
            tTitulo.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy starts the breath animation once, when the dialog is built.
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.breath);
            trofeo.startAnimation(anim);

            //******************** Salir ********************
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            // Salir only closes the sheet; the boxes stay ticked, so unticking and re-ticking one
            // box reopens it.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //******************** CoolDownAct ********************
            Button buttonCoolDownAct = dialog.findViewById(R.id.buttonStretching);
            buttonCoolDownAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog
                    // or finishing this activity.
                    activity.startActivity(new Intent(activity, CoolDownAct.class));
                }
            });

            //******************** DoItAgain ********************
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset runs before dismiss, so the boxes are already cleared when the
                    // list is visible again.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            //******************** Share ********************
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text ACTION_SEND with the url_App string, wrapped in a chooser titled
                    // "Share with" so the user picks the target app on each share.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.url_App));
                    activity.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            //------------------confetti-----------------------
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 particles a second for 5 seconds, about 250 in all. They aim at angle
            // 270 with a 90-degree spread, move at speed 1 to 5 and live 2000 ms each. Shapes mix
            // rectangles of height ratio 0.2 with the logo, emitted along the top edge from
            // relative x 0.0 to 1.0 at y 0.0.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti view starts another run of the same prepared party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            //------------------konfetti------------------------
            rain();

            // show comes last, after every view and listener is ready.
            dialog.show();
        }
    }

    //******************* Dialog Info ********************
    public class DialogInfo {
        /**
         * Builds and shows a read-only summary sheet; it keeps no reference after construction and
         * changes no activity state.
         */
        DialogInfo(Context activity) {

            final Dialog dialog = new Dialog(activity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            //******************** load data ********************
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Title and description reuse the header's resource ids. Exercise and rest values are
            // the level text chosen in onCreate, so they match the count shown on every row.
            textRutina.setText(textTitulo);

            TextView textDes = dialog.findViewById(R.id.textDesc);
            textDes.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            // Coach text, heading and icon come from fixed resources and do not depend on the
            // level.
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            TextView time_reps = dialog.findViewById(R.id.tittle_time_reps);
            time_reps.setText(R.string.hint_reps);

            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);

            //******************** ok ********************
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses; nothing is saved.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //---------------confetti-----------------------
    public void rain() {
        // Automatic rain: 100 particles a second for 5 seconds, about 500 in all, at angle 90 with
        // a full 360-degree spread and speed 0 to 15. It uses squares, circles and the logo in
        // four colours, emitted along the top edge from relative (0.0, 0.0) to (1.0, 0.0). It
        // needs drawableShape and konfettiView set by DialogFinal first, since both fields start
        // as null.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on whichever confetti view the latest DialogFinal stored, so the rain plays
        // inside that dialog.
        konfettiView.start(party);
    }
}
