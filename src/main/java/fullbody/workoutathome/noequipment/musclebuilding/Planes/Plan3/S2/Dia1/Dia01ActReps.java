/*
 * Shows one day of a workout plan as a checklist of fifteen exercises, each with a name, an
 * animated image loaded by Glide and a series value chosen from the saved difficulty level.
 * onCreate first fills static fields with the day's resource ids and exercise data, then writes
 * them into the layout and wires taps: an exercise row opens DetailActCls with that slot's data,
 * and every check box change runs validar. When all fifteen boxes are checked, validar opens
 * DialogFinal, which can clear the boxes through doItAgain, share a text, open the cool-down
 * screen and launch confetti through rain. The preference file "Plan3" decides both the values
 * shown here and which plan screen back navigation opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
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
 * Activity for the day screen. Its static fields act as shared state: onCreate sets them, and the
 * row listeners and the inner dialog classes read them later, at tap or construction time.
 */
public class Dia01ActReps extends AppCompatActivity {

    /**
     * Day label, written both into the screen header and into DialogInfo; it is a String, so
     * setText shows it as literal text rather than resolving it as a resource.
     */
    public static String nDia;
    public static int textDia;

    /**
     * Resource ids for the routine title, description and plan name. They go to setText(int), so
     * they must be string resource ids, and DialogFinal and DialogInfo read them again each time
     * they are opened.
     */
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;

    /**
     * Drawable id for the header image, set and applied once in onCreate.
     */
    public static int imagenFondo;

    /**
     * Series and pause values as text, chosen in onCreate from the saved level. Being static, they
     * keep their last assigned values for as long as the class stays loaded, which matters when no
     * level flag is true.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Each slot holds four values: display name, description, image source handed to Glide and
     * video reference. Slots 01 to 15 line up with the layout ids of the same number (text, gif,
     * reps, row and check box), and each row listener forwards its slot's values to DetailActCls.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    /**
     * One check box per exercise slot. They are assigned in onCreate before their listeners are
     * set; validar reads them and doItAgain resets them, and both rely on them being non-null.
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
     * Handle on the "Plan3" preference file. onBackPressed reassigns it and reads the same three
     * level keys that onCreate reads.
     */
    SharedPreferences sp;

    /**
     * Both fields start null and are filled only inside DialogFinal. rain draws with both, so it
     * can run only after a DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Builds the whole screen in one pass: static data first, then views, then listeners. The
     * order matters because the setText calls, the row listeners and the dialogs all read the
     * static fields assigned at the top.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // The day label and text ids are set before any view lookup, because the setText calls
        // below and both dialogs read these static fields.
        nDia = "1";

        textDia = R.string.dia1;

        // Only the routine, description and plan ids feed views or dialogs in this class; the
        // routine id doubles as the header title and the victory dialog title.
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;

        imagenFondo = R.drawable.tabata_07;

        // The header image comes from the imagenFondo id assigned just above, so changing the
        // day's picture means changing that assignment.
        ImageView imagenView = findViewById(R.id.image);
        imagenView.setImageResource(imagenFondo);

        TextView textoRutina = findViewById(R.id.titulo);
        textoRutina.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        // nDia is a String, so this call uses the CharSequence overload and shows "1" literally,
        // unlike the int ids above, which resolve as string resources.
        dia.setText(nDia);

        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and is read only at index 0. level1 defaults to
        // true, so with no saved keys the first branch wins and gives "20" and "80". level2 and
        // level3 default to false and are checked only when level1 is false; for example,
        // level1=false and level2=true give "25" and "70", whatever level3 holds.
        boolean[] level;
        level = new boolean[]{sp.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{sp.getBoolean("level3", false)};
        // If all three flags are false, no branch runs, and timeSerie and timePause keep whatever
        // they already held: the values from an earlier run in the same process, or null if they
        // were never assigned.
        if (level[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        //EJERCICIOS
        //EJER 1
        ejercicio01 = getResources().getString(R.string.z02);
        // Every slot gets its name and description from string resources and its image and video
        // references from the Gifs and Videos classes, all under one shared name (z02 for this
        // slot). The order of assignment here is the order of the rows on screen.
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        //EJER 2
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        //EJER 3
        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        //EJER 4
        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;

        //EJER 5
        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        //EJER 6
        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;

        //EJER 7
        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;

        //EJER 8
        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        //EJER 9
        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        //EJER 10
        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        //EJER 11
        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;

        //EJER 12
        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        //EJER 13
        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        //EJER 14
        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;

        //EJER 15
        ejercicio15 = getResources().getString(R.string.z54);
        desc15 = getResources().getString(R.string.Desc_z54);
        gif15 = Gifs.z54;
        video15 = Videos.z54;

        //EJERCICIOS
        //EJER 1
        TextView ejer01 = findViewById(R.id.text01);
        // Name views follow the slot numbering: text01 shows ejercicio01, and so on up to text15
        // and ejercicio15.
        ejer01.setText(ejercicio01);

        //EJER 2
        TextView ejer02 = findViewById(R.id.text02);
        ejer02.setText(ejercicio02);

        //EJER 3
        TextView ejer03 = findViewById(R.id.text03);
        ejer03.setText(ejercicio03);

        //EJER 4
        TextView ejer04 = findViewById(R.id.text04);
        ejer04.setText(ejercicio04);

        //EJER 5
        TextView ejer05 = findViewById(R.id.text05);
        ejer05.setText(ejercicio05);

        //EJER 6
        TextView ejer06 = findViewById(R.id.text06);
        ejer06.setText(ejercicio06);

        //EJER 7
        TextView ejer07 = findViewById(R.id.text07);
        ejer07.setText(ejercicio07);

        //EJER 8
        TextView ejer08 = findViewById(R.id.text08);
        ejer08.setText(ejercicio08);

        //EJER 9
        TextView ejer09 = findViewById(R.id.text09);
        ejer09.setText(ejercicio09);

        //EJER 10
        TextView ejer10 = findViewById(R.id.text10);
        ejer10.setText(ejercicio10);

        //EJER 11
        TextView ejer11 = findViewById(R.id.text11);
        ejer11.setText(ejercicio11);

        //EJER 12
        TextView ejer12 = findViewById(R.id.text12);
        ejer12.setText(ejercicio12);

        //EJER 13
        TextView ejer13 = findViewById(R.id.text13);
        ejer13.setText(ejercicio13);

        //EJER 14
        TextView ejer14 = findViewById(R.id.text14);
        ejer14.setText(ejercicio14);

        //EJER 15
        TextView ejer15 = findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        //GIF
        //GIF 1
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local gif01 shadows the static String field of the same name, so the class-qualified
        // Dia01ActReps.gif01 supplies the source to load while the local names the target view.
        // Glide is bound to this activity, so the loads follow its lifecycle.
        Glide.with(this)
                .load(Dia01ActReps.gif01)
                .into(gif01);

        //GIF 2
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(Dia01ActReps.gif02)
                .into(gif02);

        //GIF 3
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(Dia01ActReps.gif03)
                .into(gif03);

        //GIF 4
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(Dia01ActReps.gif04)
                .into(gif04);

        //GIF 5
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(Dia01ActReps.gif05)
                .into(gif05);

        //GIF 6
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(Dia01ActReps.gif06)
                .into(gif06);

        //GIF 7
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(Dia01ActReps.gif07)
                .into(gif07);

        //GIF 8
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(Dia01ActReps.gif08)
                .into(gif08);

        //GIF 9
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(Dia01ActReps.gif09)
                .into(gif09);

        //GIF 10
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(Dia01ActReps.gif10)
                .into(gif10);

        //GIF 11
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(Dia01ActReps.gif11)
                .into(gif11);

        //GIF 12
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(Dia01ActReps.gif12)
                .into(gif12);

        //GIF 13
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(Dia01ActReps.gif13)
                .into(gif13);

        //GIF 14
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(Dia01ActReps.gif14)
                .into(gif14);

        //GIF 15
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(Dia01ActReps.gif15)
                .into(gif15);

        //SERIES-REPS
        //SERIES-TIEMPO-SERIE-1
        TextView SERIE01 = findViewById(R.id.reps01);
        // All fifteen reps views get the same timeSerie value, so the shown count changes only
        // with the saved level, not from one exercise to the next.
        SERIE01.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-2
        TextView SERIE02 = findViewById(R.id.reps02);
        SERIE02.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-3
        TextView SERIE03 = findViewById(R.id.reps03);
        SERIE03.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-4
        TextView SERIE04 = findViewById(R.id.reps04);
        SERIE04.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-5
        TextView SERIE05 = findViewById(R.id.reps05);
        SERIE05.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-6
        TextView SERIE06 = findViewById(R.id.reps06);
        SERIE06.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-7
        TextView SERIE07 = findViewById(R.id.reps07);
        SERIE07.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-8
        TextView SERIE08 = findViewById(R.id.reps08);
        SERIE08.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-9
        TextView SERIE09 = findViewById(R.id.reps09);
        SERIE09.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-10
        TextView SERIE10 = findViewById(R.id.reps10);
        SERIE10.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-11
        TextView SERIE11 = findViewById(R.id.reps11);
        SERIE11.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-12
        TextView SERIE12 = findViewById(R.id.reps12);
        SERIE12.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-13
        TextView SERIE13 = findViewById(R.id.reps13);
        SERIE13.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-14
        TextView SERIE14 = findViewById(R.id.reps14);
        SERIE14.setText(timeSerie);

        //SERIES-TIEMPO-SERIE-15
        TextView SERIE15 = findViewById(R.id.reps15);
        SERIE15.setText(timeSerie);

        //CLICK LAYOUT CON EJERCICIOS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // All fifteen rows are looked up together; each listener below opens the detail screen for
        // the slot with the matching number.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DetailActCls with four extras under the keys "titulo", "desc", "gif" and
                // "video", so the receiving screen must read exactly these keys. The static fields
                // are read at tap time, not when the listener is created. The qualified
                // Dia01ActReps.gif01 is needed because the local GifImageView gif01 is also in
                // scope inside this listener.
                Intent iDet = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet.putExtra("titulo", ejercicio01);
                iDet.putExtra("desc", desc01);
                iDet.putExtra("gif", Dia01ActReps.gif01);
                iDet.putExtra("video", video01);
                startActivity(iDet);
            }
        });
        // Same pattern as the first row; each remaining listener differs only in the slot number
        // of the fields it reads.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet2 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet2.putExtra("titulo", ejercicio02);
                iDet2.putExtra("desc", desc02);
                iDet2.putExtra("gif", Dia01ActReps.gif02);
                iDet2.putExtra("video", video02);
                startActivity(iDet2);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet3 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet3.putExtra("titulo", ejercicio03);
                iDet3.putExtra("desc", desc03);
                iDet3.putExtra("gif", Dia01ActReps.gif03);
                iDet3.putExtra("video", video03);
                startActivity(iDet3);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet4 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet4.putExtra("titulo", ejercicio04);
                iDet4.putExtra("desc", desc04);
                iDet4.putExtra("gif", Dia01ActReps.gif04);
                iDet4.putExtra("video", video04);
                startActivity(iDet4);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet5 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet5.putExtra("titulo", ejercicio05);
                iDet5.putExtra("desc", desc05);
                iDet5.putExtra("gif", Dia01ActReps.gif05);
                iDet5.putExtra("video", video05);
                startActivity(iDet5);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet6 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet6.putExtra("titulo", ejercicio06);
                iDet6.putExtra("desc", desc06);
                iDet6.putExtra("gif", Dia01ActReps.gif06);
                iDet6.putExtra("video", video06);
                startActivity(iDet6);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet7 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet7.putExtra("titulo", ejercicio07);
                iDet7.putExtra("desc", desc07);
                iDet7.putExtra("gif", Dia01ActReps.gif07);
                iDet7.putExtra("video", video07);
                startActivity(iDet7);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet8 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet8.putExtra("titulo", ejercicio08);
                iDet8.putExtra("desc", desc08);
                iDet8.putExtra("gif", Dia01ActReps.gif08);
                iDet8.putExtra("video", video08);
                startActivity(iDet8);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet9 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet9.putExtra("titulo", ejercicio09);
                iDet9.putExtra("desc", desc09);
                iDet9.putExtra("gif", Dia01ActReps.gif09);
                iDet9.putExtra("video", video09);
                startActivity(iDet9);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet10 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet10.putExtra("titulo", ejercicio10);
                iDet10.putExtra("desc", desc10);
                iDet10.putExtra("gif", Dia01ActReps.gif10);
                iDet10.putExtra("video", video10);
                startActivity(iDet10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet11 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet11.putExtra("titulo", ejercicio11);
                iDet11.putExtra("desc", desc11);
                iDet11.putExtra("gif", Dia01ActReps.gif11);
                iDet11.putExtra("video", video11);
                startActivity(iDet11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet12 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet12.putExtra("titulo", ejercicio12);
                iDet12.putExtra("desc", desc12);
                iDet12.putExtra("gif", Dia01ActReps.gif12);
                iDet12.putExtra("video", video12);
                startActivity(iDet12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet13 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet13.putExtra("titulo", ejercicio13);
                iDet13.putExtra("desc", desc13);
                iDet13.putExtra("gif", Dia01ActReps.gif13);
                iDet13.putExtra("video", video13);
                startActivity(iDet13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet14 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet14.putExtra("titulo", ejercicio14);
                iDet14.putExtra("desc", desc14);
                iDet14.putExtra("gif", Dia01ActReps.gif14);
                iDet14.putExtra("video", video14);
                startActivity(iDet14);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iDet15 = new Intent(Dia01ActReps.this, DetailActCls.class);
                iDet15.putExtra("titulo", ejercicio15);
                iDet15.putExtra("desc", desc15);
                iDet15.putExtra("gif", Dia01ActReps.gif15);
                iDet15.putExtra("video", video15);
                startActivity(iDet15);
            }
        });

        //BOTON CLOSE
        ImageView btnClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so this tap and the system back key both finish the
        // screen and open the same level-based plan screen.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //BOTON MENU
        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogMenu with this activity as its context is the whole call; the
                // new object is not kept.
                new DialogMenu(Dia01ActReps.this);
            }
        });

        //BOTON info
        ImageView btninfo = findViewById(R.id.buttonInfo);
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogInfo constructor builds and shows the dialog itself, so the object
                // does not need to be kept.
                new DialogInfo(Dia01ActReps.this);
            }
        });

        // This class declares no onNewIntent, so the call reaches the inherited implementation
        // with the intent that started the activity.
        onNewIntent(getIntent());

        //CHECKBOXS
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // Every change, checking or unchecking, calls validar. The isChecked argument is ignored
        // because validar reads all fifteen states itself.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * Opens the victory dialog only when all fifteen boxes are checked; the first unchecked box
     * short-circuits the && chain. A new DialogFinal opens each time the set becomes fully
     * checked, so unchecking one box and checking it again opens another dialog.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() &&
                checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() &&
                checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(Dia01ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes so the day can be repeated. Even if setChecked fires the listeners,
     * validar cannot reopen the victory dialog here, because checkBox01 is cleared first and the
     * all-checked test fails from then on.
     */
    public void doItAgain(){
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

    //DIALOG VICTORIA
    public class DialogFinal {

        /**
         * Builds and shows the victory dialog inside the constructor, so callers only create an
         * instance. As an inner class it can call doItAgain on the owning activity, and it writes
         * the activity's konfettiView and drawableShape, which rain then reads.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, which is why this line
            // comes before the content. The dialog can be dismissed with the back key.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Size, animation and gravity are set after setContentView. The result is a full-width
            // sheet anchored to the bottom, as tall as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.tTittle);
            // Title and description reuse the static resource ids set in onCreate, so they match
            // the screen's header.
            titulo.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            //ANIMACION
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy while the dialog is being built, before
            // show is called.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            //boton salir
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving only dismisses the dialog; the boxes stay checked, so no new dialog
                    // opens until one is unchecked and checked again.
                    dialog.dismiss();
                }
            });

            //boton
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CoolDownAct without dismissing this dialog.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });


            //DO IT AGAIN
            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared first, then the dialog is dismissed, leaving the
                    // checklist empty for another round.
                    Dia01ActReps.this.doItAgain();
                    dialog.dismiss();
                }

            });

            //boton
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends plain text holding the url_App string through the system chooser,
                    // titled "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo becomes a confetti shape used by both the tap party below and rain. It is
            // stored in the activity field, so rain has to run after this assignment.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);

            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the activity field so rain, outside this class, draws into the same view.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Tap party: the emitter runs for 5 seconds at 50 pieces per second, 250 pieces in
            // all, each living 2000 ms at a speed between 1 and 5. It uses angle 270 with spread
            // 90 and a source line from relative (0,0) to (1,0) across the top of the view, and
            // draws thin rectangles and the logo.
            final Party party = new PartyFactory(new Emitter(5, TimeUnit.SECONDS).perSecond(50))
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts the same party again, so repeated taps add
            // further bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain runs here, after konfettiView and drawableShape are set and before the dialog
            // is shown.
            rain();

            dialog.show();

        }

    }


    //DIALOG INFO
    public class DialogInfo {

        /**
         * Builds and shows a bottom sheet summing up the day: its number, plan, routine,
         * description and the current series and pause values. It reads the static fields at
         * construction time, so it reflects the level chosen in the latest onCreate.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //dia
            TextView dia = dialog.findViewById(R.id.textDia);
            // nDia is a String, so the dialog shows it as literal text, as the screen header does.
            dia.setText(nDia);

            //plan
            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);

            //titulo
            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textRutina);

            //desc
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            //EX
            TextView ex = dialog.findViewById(R.id.textTimeEx);
            // Shows timeSerie and timePause as chosen in onCreate; if no level flag was true, they
            // carry over older values or stay null.
            ex.setText(timeSerie);

            //REST
            TextView rest = dialog.findViewById(R.id.textTimeRest);
            rest.setText(timePause);

            //REPS
            TextView repeticion = dialog.findViewById(R.id.tittle_time_reps);
            // The label and coach image are fixed resources for this reps-based screen; only the
            // values above depend on the level.
            repeticion.setText(R.string.hint_reps);

            //image
            ImageView coach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);


            //boton
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // Ok only dismisses the dialog; nothing on the screen changes.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Finishes this screen and starts the plan screen that matches the saved level, with the same
     * precedence as onCreate: level1 (default true) leads to Plan3Act, otherwise level2 to
     * Plan6Act, otherwise level3 to Plan9Act. If all three flags are false, the screen just
     * finishes and no new one starts. The inherited back handling is not called.
     */
    @Override
    public void onBackPressed() {
        // finish only marks the activity for closing, so the startActivity calls below still run
        // from it.
        finish();
        // The preferences are read again instead of reusing the values from onCreate, so a level
        // saved in the meantime is honoured.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] level;
        level = new boolean[]{sp.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{sp.getBoolean("level3", false)};
        if (level[0]) {
            Intent iPlan3 = new Intent(Dia01ActReps.this, Plan3Act.class);
            Dia01ActReps.this.startActivity(iPlan3);
        } else if (level2[0]) {
            Intent iPlan6 = new Intent(Dia01ActReps.this, Plan6Act.class);
            Dia01ActReps.this.startActivity(iPlan6);
        } else if (level3[0]) {
            Intent iPlan9 = new Intent(Dia01ActReps.this, Plan9Act.class);
            Dia01ActReps.this.startActivity(iPlan9);
        }
    }

    /**
     * Starts a second confetti effect over the whole view. It dereferences konfettiView and
     * drawableShape, so it works only after DialogFinal has set them.
     */
    public void rain() {

        // 5 seconds at 100 pieces per second gives 500 pieces, twice the tap party's 250.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Spread 360 sends pieces out in every direction at speeds from 0 to 15, from the line
        // between relative (0,0) and (1,0). The pieces are squares, circles and the logo shape,
        // tinted from the four listed colour values.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
}
