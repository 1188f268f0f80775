/*
 * Shows one workout day as a checklist of fifteen exercises, each with a name, an animated
 * preview, a repetition count and a check circle. onCreate reads three level flags from the
 * "Plan2" preferences to pick the series and rest values. It fills the public static fields with
 * exercise text and media keys, binds them into the layout, and wires the click and check
 * listeners. Tapping a row opens DetailActCls with that row's four values. Checking all fifteen
 * circles opens DialogFinal, which fires confetti through rain and can clear the circles through
 * doItAgain. Back finishes this screen and opens one of three plan screens, chosen by the same
 * level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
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
 * Keeps the day's data in static fields, so the inner dialog classes and the click listeners read
 * the same values onCreate set. The check circles, the confetti view and the confetti shape are
 * per-instance fields.
 */
public class Dia04ActReps extends AppCompatActivity {

    /**
     * Fifteen parallel slots, one per row NN: ejercicioNN is the shown name, descNN the
     * description, gifNN the value Glide loads and videoNN the value forwarded to DetailActCls.
     * Being static, they are shared by every instance of this class and outlive it, and each
     * onCreate overwrites them. timeSerie and timePause are strings because they go straight into
     * TextViews.
     */
    public static String nDia, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15, timeSerie, timePause, desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13,
            gif14, gif15;

    /**
     * These hold resource ids, not text: setText and setImageResource resolve each id when the
     * view is drawn.
     */
    public static int textCoach, textDesc, textPlanes, textDia, textRutina, imagenFondo;

    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09,
            checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Both start null and are assigned only inside DialogFinal. rain reads both, so it can only
     * run after a DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Opens the "Plan2" preferences file. It is read again in onBackPressed, so the level used on
     * back is the one stored at that moment.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below. For a missing id, findViewById returns
        // null and the setText or listener call that follows throws.
        setContentView(R.layout.activity_clase_planes_reps);

        //__________________________________________________________________________________________
        // CAMBIAR______________________________________________________________________
        nDia = "4";
        // The lines between the markers are the values that differ per day. nDia is plain text,
        // while the others are resource ids.
        textDia = R.string.dia4;
        textRutina = R.string.Hamstrings_Glutes;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_12;
        //__________________________________________________________________________________________

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView tittle = findViewById(R.id.titulo);
        tittle.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDay = findViewById(R.id.textDia);
        // nDia is a String, so setText shows it literally. An int passed here would instead be
        // taken as a string resource id.
        textDay.setText(nDia);

        //________________________________________________________________________________
        //      Ajustes por niveles
        //________________________________________________________________________________

        sp = getSharedPreferences("Plan2",
                Context.MODE_PRIVATE);

        // With an empty preferences file the defaults act as level 1: level1 reads true unless
        // stored false, and the other two read false unless stored true.
        boolean nivel1 = sp.getBoolean("level1", true);
        boolean nivel2 = sp.getBoolean("level2", false);
        boolean nivel3 = sp.getBoolean("level3", false);

        // The flags are checked in order, so the first true one wins. For example, with level1
        // stored false and level2 true, every row shows 25 and the info dialog shows a rest of 70.
        // If all three are stored false, neither field is assigned here and both keep whatever the
        // static fields already held, which is null before any instance has set them.
        if (nivel1) {

            // timeSerie fills every row's count and the info dialog's exercise time. timePause is
            // shown only in DialogInfo.
            timeSerie = "20";
            timePause = "80";

        } else if (nivel2) {

            timeSerie = "25";
            timePause = "70";

        } else if (nivel3) {

            timeSerie = "30";
            timePause = "60";

        }

        //__________________________________________________________________________________
        //                                  Ejercicios
        //__________________________________________________________________________________
        ejercicio01 = getResources().getString(R.string.z45);
        // Each slot takes its name and description from string resources and its gif and video
        // values from the matching constants in Gifs and Videos. Change an exercise by changing
        // all four lines of its slot together: the row title, the preview and the detail screen
        // each read a different one.
        desc01 = getResources().getString(R.string.Desc_z45);
        gif01 = Gifs.z45;
        video01 = Videos.z45;

        ejercicio02 = getResources().getString(R.string.z08);
        desc02 = getResources().getString(R.string.Desc_z08);
        gif02 = Gifs.z08;
        video02 = Videos.z08;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z20);
        desc04 = getResources().getString(R.string.Desc_z20);
        gif04 = Gifs.z20;
        video04 = Videos.z20;

        ejercicio05 = getResources().getString(R.string.z24);
        desc05 = getResources().getString(R.string.Desc_z24);
        gif05 = Gifs.z24;
        video05 = Videos.z24;

        ejercicio06 = getResources().getString(R.string.z25);
        desc06 = getResources().getString(R.string.Desc_z25);
        gif06 = Gifs.z25;
        video06 = Videos.z25;

        ejercicio07 = getResources().getString(R.string.z35);
        desc07 = getResources().getString(R.string.Desc_z35);
        gif07 = Gifs.z35;
        video07 = Videos.z35;

        ejercicio08 = getResources().getString(R.string.z36);
        desc08 = getResources().getString(R.string.Desc_z36);
        gif08 = Gifs.z36;
        video08 = Videos.z36;

        ejercicio09 = getResources().getString(R.string.z05);
        desc09 = getResources().getString(R.string.Desc_z05);
        gif09 = Gifs.z05;
        video09 = Videos.z05;

        ejercicio10 = getResources().getString(R.string.z06);
        desc10 = getResources().getString(R.string.Desc_z06);
        gif10 = Gifs.z06;
        video10 = Videos.z06;

        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;

        ejercicio12 = getResources().getString(R.string.z46);
        desc12 = getResources().getString(R.string.Desc_z46);
        gif12 = Gifs.z46;
        video12 = Videos.z46;

        ejercicio13 = getResources().getString(R.string.z47);
        desc13 = getResources().getString(R.string.Desc_z47);
        gif13 = Gifs.z47;
        video13 = Videos.z47;

        ejercicio14 = getResources().getString(R.string.z51);
        desc14 = getResources().getString(R.string.Desc_z51);
        gif14 = Gifs.z51;
        video14 = Videos.z51;

        // Slot 15 uses the same four sources as slot 1, so the last row repeats the first
        // exercise.
        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Titles receive the strings already resolved above, not resource ids, so setText shows
        // them directly.
        TextView title01 = findViewById(R.id.text01);
        title01.setText(ejercicio01);
        TextView title02 = findViewById(R.id.text02);
        title02.setText(ejercicio02);
        TextView title03 = findViewById(R.id.text03);
        title03.setText(ejercicio03);
        TextView title04 = findViewById(R.id.text04);
        title04.setText(ejercicio04);
        TextView title05 = findViewById(R.id.text05);
        title05.setText(ejercicio05);
        TextView title06 = findViewById(R.id.text06);
        title06.setText(ejercicio06);
        TextView title07 = findViewById(R.id.text07);
        title07.setText(ejercicio07);
        TextView title08 = findViewById(R.id.text08);
        title08.setText(ejercicio08);
        TextView title09 = findViewById(R.id.text09);
        title09.setText(ejercicio09);
        TextView title10 = findViewById(R.id.text10);
        title10.setText(ejercicio10);
        TextView title11 = findViewById(R.id.text11);
        title11.setText(ejercicio11);
        TextView title12 = findViewById(R.id.text12);
        title12.setText(ejercicio12);
        TextView title13 = findViewById(R.id.text13);
        title13.setText(ejercicio13);
        TextView title14 = findViewById(R.id.text14);
        title14.setText(ejercicio14);
        TextView title15 = findViewById(R.id.text15);
        title15.setText(ejercicio15);

        //____________________________________________________________________________________
        //                      VISUALIZAR EL GIF
        //____________________________________________________________________________________

        GifImageView gifimg1 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads the value asynchronously and ties the request to this activity's lifecycle,
        // so a pending load stops when the activity is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifimg1);

        GifImageView gifimg2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifimg2);

        GifImageView gifimg3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifimg3);

        GifImageView gifimg4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifimg4);

        GifImageView gifimg5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifimg5);

        GifImageView gifimg6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifimg6);

        GifImageView gifimg7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifimg7);

        GifImageView gifimg8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifimg8);

        GifImageView gifimg9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifimg9);

        GifImageView gifimg10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifimg10);

        GifImageView gifimg11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifimg11);

        GifImageView gifimg12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifimg12);

        GifImageView gifimg13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifimg13);

        GifImageView gifimg14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifimg14);

        GifImageView gifimg15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifimg15);

        // Establecer repeticiones
        TextView textTime01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, with no separate count per exercise, so a
        // level change alters all fifteen rows at once.
        textTime01.setText(timeSerie);

        TextView textTime02 = findViewById(R.id.reps02);
        textTime02.setText(timeSerie);

        TextView textTime03 = findViewById(R.id.reps03);
        textTime03.setText(timeSerie);

        TextView textTime04 = findViewById(R.id.reps04);
        textTime04.setText(timeSerie);

        TextView textTime05 = findViewById(R.id.reps05);
        textTime05.setText(timeSerie);

        TextView textTime06 = findViewById(R.id.reps06);
        textTime06.setText(timeSerie);

        TextView textTime07 = findViewById(R.id.reps07);
        textTime07.setText(timeSerie);

        TextView textTime08 = findViewById(R.id.reps08);
        textTime08.setText(timeSerie);

        TextView textTime09 = findViewById(R.id.reps09);
        textTime09.setText(timeSerie);

        TextView textTime10 = findViewById(R.id.reps10);
        textTime10.setText(timeSerie);

        TextView textTime11 = findViewById(R.id.reps11);
        textTime11.setText(timeSerie);

        TextView textTime12 = findViewById(R.id.reps12);
        textTime12.setText(timeSerie);

        TextView textTime13 = findViewById(R.id.reps13);
        textTime13.setText(timeSerie);

        TextView textTime14 = findViewById(R.id.reps14);
        textTime14.setText(timeSerie);

        TextView textTime15 = findViewById(R.id.reps15);
        textTime15.setText(timeSerie);

        //____________________________________________________________________________________
        //                      Cargar layout para video
        //__________________________ _____________________________________________________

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

        //____________________________________________________________________________________
        //                          Lanzar el video
        //____________________________________________________________________________________

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener reads the static fields when tapped, not when wired. It therefore
                // sends whatever slot 01 holds at that moment, under the keys titulo, desc, gif
                // and video.
                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio01);
                video.putExtra("desc", desc01);
                video.putExtra("gif", gif01);
                video.putExtra("video", video01);

                // This screen stays under the detail screen on the back stack, so returning from
                // it lands back on this list.
                startActivity(video);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio02);
                video.putExtra("desc", desc02);
                video.putExtra("gif", gif02);
                video.putExtra("video", video02);

                startActivity(video);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio03);
                video.putExtra("desc", desc03);
                video.putExtra("gif", gif03);
                video.putExtra("video", video03);

                startActivity(video);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio04);
                video.putExtra("desc", desc04);
                video.putExtra("gif", gif04);
                video.putExtra("video", video04);

                startActivity(video);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio05);
                video.putExtra("desc", desc05);
                video.putExtra("gif", gif05);
                video.putExtra("video", video05);

                startActivity(video);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio06);
                video.putExtra("desc", desc06);
                video.putExtra("gif", gif06);
                video.putExtra("video", video06);

                startActivity(video);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio07);
                video.putExtra("desc", desc07);
                video.putExtra("gif", gif07);
                video.putExtra("video", video07);

                startActivity(video);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio08);
                video.putExtra("desc", desc08);
                video.putExtra("gif", gif08);
                video.putExtra("video", video08);

                startActivity(video);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio09);
                video.putExtra("desc", desc09);
                video.putExtra("gif", gif09);
                video.putExtra("video", video09);

                startActivity(video);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio10);
                video.putExtra("desc", desc10);
                video.putExtra("gif", gif10);
                video.putExtra("video", video10);

                startActivity(video);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio11);
                video.putExtra("desc", desc11);
                video.putExtra("gif", gif11);
                video.putExtra("video", video11);

                startActivity(video);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio12);
                video.putExtra("desc", desc12);
                video.putExtra("gif", gif12);
                video.putExtra("video", video12);

                startActivity(video);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio13);
                video.putExtra("desc", desc13);
                video.putExtra("gif", gif13);
                video.putExtra("video", video13);

                startActivity(video);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                video.putExtra("titulo", ejercicio14);
                video.putExtra("desc", desc14);
                video.putExtra("gif", gif14);
                video.putExtra("video", video14);

                startActivity(video);

            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent video = new Intent(Dia04ActReps.this, DetailActCls.class);
                // Row 15 forwards slot 15, which holds the same values as slot 1.
                video.putExtra("titulo", ejercicio15);
                video.putExtra("desc", desc15);
                video.putExtra("gif", gif15);
                video.putExtra("video", video15);

                startActivity(video);

            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routing the close icon through onBackPressed makes it act exactly like the
                // system back button: finish, then launch the plan screen for the current level.
                onBackPressed();

            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the constructor is called and the new object is discarded, so whatever
                // DialogMenu does happens inside its constructor.
                new DialogMenu(Dia04ActReps.this);

            }
        });

        ImageView seeInfo = findViewById(R.id.buttonInfo);
        seeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DialogInfo builds and shows its dialog entirely in its constructor, so the
                // returned object is not kept.
                new DialogInfo(Dia04ActReps.this);

            }
        });

        //________________________________________________________________________
        //_____________________Procesar el intent recibido______________
        //________________________________________________________________________

        Intent mainIntent = getIntent();
        // Passes the intent that started this screen to onNewIntent. No override of it is declared
        // in this class, so the inherited handling applies.
        onNewIntent(mainIntent);

        //_______________________________________________________________
        // _______________Checkbox___________________________________
        //_______________________________________________________________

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

        // Every circle calls the same validar whatever its new state. The isChecked argument is
        // ignored, and validar re-reads all fifteen.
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

    //_______________________________________________________________________________________
    //                                      Validar
    //_______________________________________________________________________________________

    public void validar() {

        // Short-circuits at the first unchecked circle. Unchecking can never leave all fifteen
        // checked, so only a change that checks the last open circle opens the dialog. For
        // example, with fourteen checked, checking the fifteenth shows DialogFinal.
        if (checkBox01.isChecked() && checkBox02.isChecked()
                && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked()
                && checkBox15.isChecked()) {

            // The object is discarded; the dialog stays on screen through the window its
            // constructor showed.
            new DialogFinal(Dia04ActReps.this);

        }
    }

    /**
     * Unchecks all fifteen circles so the day can be done again. If setChecked fires the
     * listeners, each call reaches validar with at least one circle now unchecked, so no new
     * DialogFinal opens.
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

    //_______________________________________________________________________________________
    //                                      INTENT
    //_______________________________________________________________________________________

    @Override
    public void onBackPressed() {

        // finish only marks the activity to close. The rest of this method still runs and starts
        // the next screen from this context.
        finish();

        //____________________________________________________________________________________
        //                           Lanzar Actividad según nivel
        //____________________________________________________________________________________

        sp = getSharedPreferences("Plan2",
                Context.MODE_PRIVATE);

        // Uses the same keys and defaults as onCreate, so the destination follows the level stored
        // right now.
        boolean nivel1 = sp.getBoolean("level1", true);
        boolean nivel2 = sp.getBoolean("level2", false);
        boolean nivel3 = sp.getBoolean("level3", false);

        // The first true flag wins: level1 goes to Plan2Act, level2 to Plan5Act and level3 to
        // Plan8Act. If all three are stored false, no screen is started and back only closes this
        // one.
        if (nivel1) {

            Intent clases = new Intent(this, Plan2Act.class);
            startActivity(clases);

        } else if (nivel2) {

            Intent clases = new Intent(this, Plan5Act.class);
            startActivity(clases);

        } else if (nivel3) {

            Intent clases = new Intent(this, Plan8Act.class);
            startActivity(clases);
        }

    }

    //_______________________________________________________________________________________
    //                                  Dialog info
    //_______________________________________________________________________________________

    public class DialogInfo {

        /**
         * Builds the day's info sheet and shows it at once. The dialog is held only in a local
         * variable and is closed by its own OK button or by cancelling.
         */
        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or Android throws. Dropping
            // the title leaves only the layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // These calls come after setContentView. The window spans the full width and is only
            // as tall as its content. With Gravity.BOTTOM it sits at the lower edge, and
            // DialogAnimation runs on show and dismiss.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Establecer variables como dia de entrenamiento, tiempo de ejercicio y tiempo
            // de descanso
            TextView textDay = dialog.findViewById(R.id.textDia);
            // The values come from the static fields filled in onCreate, so this sheet shows the
            // series and rest strings chosen for the current level.
            textDay.setText(nDia);
            TextView textP = dialog.findViewById(R.id.textPlanes);
            textP.setText(textPlanes);
            TextView textR = dialog.findViewById(R.id.textRutina);
            textR.setText(textRutina);
            TextView textD = dialog.findViewById(R.id.textDesc);
            textD.setText(textDesc);
            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            textTime.setText(timeSerie);
            TextView textTimeR = dialog.findViewById(R.id.textTimeRest);
            textTimeR.setText(timePause);
            TextView tittleTime = dialog.findViewById(R.id.tittle_time_reps);
            // Sets the heading to the hint_reps string and the coach image to ic_coach_reps,
            // matching the repetition counts shown in the rows.
            tittleTime.setText(R.string.hint_reps);

            ImageView textCoachEs = dialog.findViewById(R.id.ImgCoach);
            textCoachEs.setImageResource(R.drawable.ic_coach_reps);

            Button buttonclose = dialog.findViewById(R.id.buttonOk);
            buttonclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                }
            });

            // show comes last, so every view is filled before the dialog appears.
            dialog.show();
        }
    }

    //_______________________________________________________________________________________
    //                              Dialog Final
    //_______________________________________________________________________________________

    public class DialogFinal {

        /**
         * Builds the completion dialog. It has the routine title and description, a pulsing
         * trophy, exit, cool down, repeat and share buttons, and confetti that rains once on open
         * and bursts again on each tap of the confetti view.
         */
        DialogFinal(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            // Same window setup as DialogInfo, but with the dialog_final layout.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Asignar Rutina
            TextView title = dialog.findViewById(R.id.tTittle);
            // Title and description reuse the routine and description resource ids set in
            // onCreate.
            title.setText(textRutina);

            TextView desclass = dialog.findViewById(R.id.tDesc);
            desclass.setText(textDesc);

            ImageView breath = dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy image before the dialog is shown, so it is
            // already running when the dialog appears.
            Animation animBreath = AnimationUtils.loadAnimation(context, R.anim.breath);
            breath.startAnimation(animBreath);

           Button close = dialog.findViewById(R.id.buttonSalir);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Exit only dismisses the dialog. The circles stay checked, so unchecking and
                    // rechecking any one reopens this dialog.
                    dialog.dismiss();

                }
            });

            Button stretching = dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Starts the cool down screen without dismissing this dialog, so the dialog is
                    // still open on return.
                    Intent stretching = new Intent(context, CoolDownAct.class);
                    context.startActivity(stretching);

                }
            });

            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the circles before dismissing, so the list is fully unchecked once
                    // the dialog closes.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            // Compartir
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends the url_App string as plain text through the system chooser titled
                    // "Share with". Any app that accepts ACTION_SEND text can receive it.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(intent, "Share with"));

                }
            });

            // Builds the shared drawableShape from the logo drawable; both confetti effects use
            // it. rain reads this outer field, so it must be set before rain is called.
            Drawable ribbon = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(ribbon, true);

            // Also stored in the outer field, replacing the view from any earlier DialogFinal, so
            // rain targets this dialog's view.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits 50 pieces per second for 5 seconds, about 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // In this library angle 270 points upward. The burst spreads over 90 degrees, moves at
            // speeds from 1 to 5 and lives 2000 ms. Its source spans the top edge from left to
            // right, as fractions of the view.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap restarts the same prebuilt party, so quick taps can overlap bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    konfettiView.start(party);
                }
            });

            // Opens with a confetti rain; the two fields rain reads were set just above.
            rain();

            dialog.show();
        }
    }

    //_______________________________________________________________________________________
    //                                      Confetti
    //_______________________________________________________________________________________

    public void rain() {
        // Emits 100 pieces per second for 5 seconds, about 500 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 points downward and the 360 degree spread lets pieces leave in every direction.
        // The source is a line along the top edge from the left corner to the right. Speeds vary
        // from 0 to 15, and the four colour values supply the tints.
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

}
