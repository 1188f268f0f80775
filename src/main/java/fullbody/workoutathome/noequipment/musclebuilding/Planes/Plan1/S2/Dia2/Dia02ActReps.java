/*
 * Drives one workout-day screen. onCreate fills fifteen exercise rows with names, animated images
 * and a count that depends on the level, links each row to a detail screen, and puts a listener on
 * each of fifteen round check boxes. The level comes from the "Plan1" preferences twice: when the
 * screen is built, to pick the counts, and when leaving, to pick which plan screen to reopen.
 * Exercise data and display resource ids live in static fields, so the row click handlers and both
 * inner dialog classes read the values onCreate stored. When every box is checked, validar opens
 * the completion dialog; that dialog prepares the confetti view, calls rain, and its repeat button
 * calls doItAgain to clear the boxes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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

/**
 * Every view looked up in this activity is used straight away without a null check, so
 * activity_clase_planes_reps and the two dialog layouts must provide each id requested below.
 */
public class Dia02ActReps extends AppCompatActivity {
    /**
     * The fifteen completion boxes, assigned near the end of onCreate; validar and doItAgain read
     * or write all of them, so neither may run before onCreate has assigned the whole set.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
            checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Null until a DialogFinal is built, which points it at the confetti view inside that dialog;
     * rain starts its burst on this field, so rain only works after that assignment.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape built in DialogFinal and used by the dialog's tap-started party and by rain; it
     * is null until the first completion dialog exists.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Handle on the "Plan1" preferences, opened in onCreate and again in onBackPressed; only the
     * three level flags are read from it here.
     */
    SharedPreferences sp;
    /**
     * timeSerie fills every row's count and the exercise time in the info dialog, timePause the
     * rest time there, and nDia the day label "2" on the screen and in the info dialog.
     */
    public static String timeSerie, timePause, nDia;

    /**
     * Exercise names resolved from string resources in onCreate; each numbered field goes with the
     * desc, gif and video field of the same number and with the text view, row layout and check
     * box of that number.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;


    /**
     * Descriptions, sent as the "desc" extra when the row with the same number is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;

    /**
     * Image sources copied from Gifs; Glide loads them into the row images and they are sent as
     * the "gif" extra. Inside onCreate, local GifImageView variables reuse these names, so the
     * code reaches the strings as this.gifNN or Dia02ActReps.gifNN.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;


    /**
     * Values copied from Videos and passed unchanged as the "video" extra to the detail screen.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;


    /**
     * Resource ids, not text: string ids for the day, routine title, coach, description and plan
     * name, plus the drawable id of the header image. setText and setImageResource resolve them
     * when used, and both dialogs read them later.
     */
    public static  int
            imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;


    /**
     * Builds the whole screen in one pass, and some steps depend on earlier ones: the level branch
     * must set timeSerie before the count views are filled, and all check boxes are assigned
     * before any of their listeners exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests portrait for this activity whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below, since those lookups search this layout.
        setContentView(R.layout.activity_clase_planes_reps);

        // set day
        nDia = "2";
        // This sets the static resource id; a few lines down a local TextView with the same name
        // hides it, so the later setText on textDia shows nDia, not this string.
        textDia = R.string.dia2;
        // Routine title id, used as the header title here and as the heading of the completion and
        // info dialogs.
        textRutina =R.string. Upper_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.efective_03;
        ImageView ImagenId = findViewById(R.id.image);
        // Header picture taken from imagenFondo, set just above.
        ImagenId.setImageResource(imagenFondo);
        TextView Titulo = findViewById(R.id.titulo);
        // textRutina is an int, so this uses the TextView overload that looks up a string resource
        // rather than printing the number.
        Titulo.setText(textRutina);
        TextView Desc = findViewById(R.id.desc);
        Desc.setText(textDesc);


        // From here to the end of onCreate, textDia means this view, not the static int; it shows
        // nDia, the plain text "2".
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // MODE_PRIVATE keeps the file readable only by this app; the same file name is opened
        // again in onBackPressed.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // With these defaults, a file that has no level keys counts as level 1: level1 reads true
        // and the other two read false.
        boolean [] level1 = { sp.getBoolean("level1", true) };
        boolean [] level2 = { sp.getBoolean("level2", false) };
        boolean [] level3 = { sp.getBoolean("level3", false) };


        // The first true flag wins, checked in the order 1, 2, 3. Example: level1 false and level2
        // true give timeSerie "25" and timePause "70"; if all three flags were true, level 1's
        // "20" and "80" would apply. If all three are false, no branch runs and both static
        // strings keep the values they already hold, which are null if nothing has assigned them
        // yet.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }


        // Each block fills one numbered slot from one exercise key: name and description from
        // string resources, image and video from the Gifs and Videos holders. Slots 01 to 15 take
        // the keys z37 through z105 in ascending order.
        ejercicio01 = this.getResources().getString(R.string.z37);
        desc01 = this.getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;

        ejercicio02 = this.getResources().getString(R.string.z40);
        desc02 = this.getResources().getString(R.string.Desc_z40);
        gif02 = Gifs.z40;
        video02 = Videos.z40;

        ejercicio03 = this.getResources().getString(R.string.z49);
        desc03 = this.getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = this.getResources().getString(R.string.z50);
        desc04 = this.getResources().getString(R.string.Desc_z50);
        gif04 = Gifs.z50;
        video04 = Videos.z50;

        ejercicio05 = this.getResources().getString(R.string.z54);
        desc05 = this.getResources().getString(R.string.Desc_z54);
        gif05 = Gifs.z54;
        video05 = Videos.z54;

        ejercicio06 = this.getResources().getString(R.string.z55);
        desc06 = this.getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = this.getResources().getString(R.string.z56);
        desc07 = this.getResources().getString(R.string.Desc_z56);
        gif07 = Gifs.z56;
        video07 = Videos.z56;

        ejercicio08 = this.getResources().getString(R.string.z59);
        desc08 = this.getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = this.getResources().getString(R.string.z75);
        desc09 = this.getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = this.getResources().getString(R.string.z80);
        desc10 = this.getResources().getString(R.string.Desc_z80);
        gif10 = Gifs.z80;
        video10 = Videos.z80;

        ejercicio11 = this.getResources().getString(R.string.z88);
        desc11 = this.getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = this.getResources().getString(R.string.z89);
        desc12 = this.getResources().getString(R.string.Desc_z89);
        gif12 = Gifs.z89;
        video12 = Videos.z89;


        ejercicio13 = this.getResources().getString(R.string.z91);
        desc13 = this.getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;


        ejercicio14 = this.getResources().getString(R.string.z101);
        desc14 = this.getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;


        // Last slot. A sixteenth exercise would also need its own fields, text, image, count and
        // row views, a listener, a check box, and a term in both validar and doItAgain.
        ejercicio15 = this.getResources().getString(R.string.z105);
        desc15 = this.getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;



        //ejercicios
        TextView text01 = findViewById(R.id.text01);
        // Names go into the rows in slot order, so text01 shows slot 01 and text15 shows slot 15.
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

        //Gifs
        GifImageView gif01 = findViewById(R.id.gif01);
        // this.gif01 is the static String field, reached through the instance because the local
        // GifImageView named gif01 hides the bare name. Glide loads that source into the view and
        // ties the request to this activity's lifecycle.
        Glide.with(this).load(this.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(this.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(this.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(this.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(this.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(this.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(this.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(this.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(this.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(this.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(this.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(this.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(this.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(this.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(this.gif15).into(gif15);


        //reps
        TextView reps01 = findViewById(R.id.reps01);
        // Every row shows the same value, timeSerie, from the level branch; at level 2 each of the
        // fifteen rows reads "25".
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

        // onclick for every exercise row
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row listener opens DetailActCls with four extras keyed "titulo", "desc", "gif" and
        // "video". The values are read from the static fields when the row is tapped, not when the
        // listener is made, and row N always sends slot N.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Class-qualified because inside onCreate the local GifImageView named gif01 would
                // otherwise hide the String field.
                intent.putExtra("gif", Dia02ActReps.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia02ActReps.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia02ActReps.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia02ActReps.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia02ActReps.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia02ActReps.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia02ActReps.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia02ActReps.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia02ActReps.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia02ActReps.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia02ActReps.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia02ActReps.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia02ActReps.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia02ActReps.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia02ActReps.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        // The close icon goes through onBackPressed, so it reopens the plan screen for the saved
        // level instead of only finishing.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the DialogMenu with this activity is the whole action; the created
                // object is not kept.
                new DialogMenu(Dia02ActReps.this);
            }
        });
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog reads the static fields already set above, so it shows the
                // current level's timeSerie and timePause.
                new DialogInfo(Dia02ActReps.this);

            }
        });
        onNewIntent(getIntent());

        // The boxes are looked up only after all other wiring; every field is assigned here before
        // any listener is attached.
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

        // Each of the fifteen boxes gets the same listener, which ignores isChecked and asks
        // validar to re-test all boxes. The first listener is attached only after all fifteen
        // fields are assigned, so validar never reads an unassigned box.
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
        // Last of the fifteen identical listeners; a box added later needs its own listener to
        // take part in validar.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * A plain AND over all fifteen boxes; if any box is unchecked, nothing happens. Because it
     * runs on every toggle, a new DialogFinal is built each time the set becomes complete:
     * unchecking box 7 and checking it again opens the completion dialog a second time.
     */
    public void validar() {// show the final dialog once every exercise is checked
        if ((checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()) &&
                (checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()) &&
                (checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()) &&
                (checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked())   ) {
            // The DialogFinal constructor builds and shows the dialog itself, so the created
            // object is not kept.
            new DialogFinal(Dia02ActReps.this);
        }
    }

    // uncheck every box so the workout can be repeated
    public void doItAgain() {
        // Called by the completion dialog's repeat button before that dialog is dismissed. Any
        // validar run set off by these changes finds at least one box unchecked, so it cannot
        // reopen the dialog.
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

    // go back to the plan screen of the saved level
    @Override
    public void onBackPressed() {
        // Replaces the default back handling, since super is not called. finish only marks this
        // activity to close, so the startActivity below still runs. The level flags are read again
        // instead of reusing onCreate's values, so the flags stored at the moment of leaving
        // choose the target.
        finish();
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean [] level1 = { sp.getBoolean("level1", true) };
        boolean [] level2 = { sp.getBoolean("level2", false) };
        boolean [] level3 = { sp.getBoolean("level3", false) };

        Intent intent;
        // Same order as in onCreate: level 1 opens Plan1Act, level 2 Plan4Act and level 3
        // Plan7Act. If no flag is true, this activity just finishes and no plan screen starts.
        if (level1[0]) {
            intent = new Intent(Dia02ActReps.this, Plan1Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            intent = new Intent(Dia02ActReps.this, Plan4Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            intent = new Intent(Dia02ActReps.this, Plan7Act.class);
            startActivity(intent);
        }
    }


    // animation konfetti
    public void rain() {
        // Emits 100 pieces per second for 5 seconds, about 500 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 covers every direction, so the angle of 90 does not change which
        // directions are used. Pieces start anywhere along the top edge, from relative (0,0) to
        // (1,0), at speeds from 0 to 15. konfettiView and drawableShape must already be set by
        // DialogFinal.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }


    // DIALOG FINAL
    public class DialogFinal {
        /**
         * Builds, fills and shows the completion dialog in one constructor call. It also assigns
         * the activity's drawableShape and konfettiView before it calls rain, which depends on
         * both.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features before setContentView; this removes the dialog's
            // title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width, content height; with the bottom gravity below, the dialog sits against
            // the bottom edge of the screen. This is set after setContentView so the window
            // already has its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Enter and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView titulo = dialog.findViewById(R.id.tTittle);
            // Heading and text use the static resource ids stored in onCreate.
            titulo.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy image while the dialog is being built.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);


            // Exit only dismisses. The boxes stay checked, so the next toggle that completes the
            // set opens the dialog again.
            Button Salir = dialog.findViewById(R.id.buttonSalir);
            Salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Opens CoolDownAct through the dialog's context without dismissing the dialog.
            Button Stretching = dialog.findViewById(R.id.buttonStretching);
            Stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boxes are cleared first, then the dialog closes, which leaves the screen
                    // ready for a new round.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton Share = dialog.findViewById(R.id.buttonShare);
            Share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the url_App string as plain text through the system chooser titled
                    // "Share with".
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

                }
            });
            // dialog animation Konffeti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field so rain, called below, uses the same logo shape
            // alongside squares and circles.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Points the shared field at this dialog's view. rain starts its burst on this view,
            // so this line must stay before the rain call.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Each tap emits 50 pieces per second for 5 seconds, each living 2000 ms, in a
            // 90-degree cone around 270 degrees. Pieces start along the top edge at speeds between
            // 1 and 5, as thin rectangles or the logo.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts another burst of the same party, so taps made before earlier bursts
            // end overlap with them.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Runs without a tap; it relies on drawableShape and konfettiView being assigned just
            // above.
            rain();

            // Everything above only configures the dialog; nothing is visible until show.
            dialog.show();
        }
    }
    // DIALOG INFO
    public class DialogInfo {
        /**
         * Shows a read-only summary: day number, plan, routine, description, and the exercise and
         * rest values for the saved level. It uses the same bottom, full-width, transparent window
         * setup as DialogFinal.
         */
        DialogInfo(final Context context) {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);




            TextView Dia = dialog.findViewById(R.id.textDia);
            // nDia is a String, so it is shown as the text "2" rather than resolved as a resource.
            Dia.setText(nDia);

            TextView Plan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina and textDesc are resource ids, so these setText calls look up
            // strings.
            Plan.setText(textPlanes);

            TextView Rutina = dialog.findViewById(R.id.textRutina);
            Rutina.setText(textRutina);

            TextView Coach = dialog.findViewById(R.id.textDesc);
            Coach.setText(textDesc);

            TextView time = dialog.findViewById(R.id.textTimeEx);
            // At level 1 these read "20" and "80", at level 3 "30" and "60".
            time.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView textRepsTime = dialog.findViewById(R.id.tittle_time_reps);
            // The label above the times comes from hint_reps, and the coach picture below is
            // ic_coach_reps.
            textRepsTime.setText(R.string.hint_reps);

            ImageView coach_text = dialog.findViewById(R.id.ImgCoach);
            coach_text.setImageResource(R.drawable.ic_coach_reps);

            // Ok only dismisses; since the dialog is cancelable, the back key also closes it.
            Button Ok = dialog.findViewById(R.id.buttonOk);
            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
