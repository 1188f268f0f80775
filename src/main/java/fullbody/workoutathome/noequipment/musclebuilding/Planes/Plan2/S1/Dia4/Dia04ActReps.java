/*
 * Shows one day's checklist of fifteen exercises for a workout plan and celebrates when every item
 * is ticked. onCreate fills static fields with the day's header texts, the serie and pause values
 * picked from the level flags in the "Plan2" preferences, and each exercise's name, description,
 * gif and video. It then binds these to the layout rows. Tapping a row opens DetailActCls with
 * that exercise's four values, and every checkbox change runs validar, which builds DialogFinal
 * once all fifteen are ticked. DialogFinal sets the konfetti view and shape fields that rain then
 * reads, and its repeat button calls doItAgain to clear the boxes. Leaving the screen starts one
 * of three plan screens, chosen by the same level flags read again from preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4;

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

public class Dia04ActReps extends AppCompatActivity {
    /**
     * Fifteen completion boxes, one per exercise row. validar reads all of them and doItAgain
     * clears all of them, so both depend on onCreate having assigned every field first.
     */
    CircleCheckBox
            checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06,
            checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12,
            checkBox13, checkBox14, checkBox15;

    /**
     * Day label and header resource ids. Being static, they are shared by every instance of this
     * activity and are read again when DialogFinal or DialogInfo is built.
     */
    public static String nDia;
    public static int
            textDia, imagenFondo, textCoach, textPlanes, textDesc, textRutina;
    /**
     * Assigned by DialogFinal from its own layout and read by rain. It stays null until the first
     * DialogFinal is constructed, and each new DialogFinal replaces it with that dialog's view.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo-based konfetti shape created in DialogFinal and used by both the rain burst and the tap
     * burst. It is null until a DialogFinal has been built.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Handle to the "Plan2" preferences, read both in onCreate and again in onBackPressed to find
     * the active level.
     */
    SharedPreferences sp;
    /**
     * Per-exercise values numbered 01 to 15. The same number in the gif, desc, ejercicio and video
     * groups belongs to one exercise, and the matching row listener reads all four when tapped.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09,
            desc10, desc11, desc12, desc13, desc14, desc15;

    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * Level-dependent values. timeSerie fills every reps label and the info dialog's exercise
     * field, while timePause appears only in the info dialog's rest field.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the layout is set, so the view is inflated directly in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // The static header fields are filled before any view reads them, and the same values are
        // read back by both dialogs later.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Hamstrings_Glutes;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = (R.drawable.clases_15);

        // Background image and the three header texts come from the static ids just assigned. nDia
        // is a String, so the day label shows the literal "4" rather than a resource lookup.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only index 0 is ever read. On a fresh
        // install nothing is stored, so the defaults make level 1 the active level.
        boolean level1[] = {sp.getBoolean("level1", true)}; //default as level 1
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        // The first true flag wins, so if more than one is stored as true the lowest level's
        // values apply. Example: level1 false and level2 true gives timeSerie "25" and timePause
        // "70". If all three are false, neither field is assigned here, and each keeps whatever it
        // last held as a static field.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if(level2[0]) {
            timeSerie = "25";
            timePause = "70";
        }else if(level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each block of four lines fills one exercise slot. The name and description come from
        // localized string resources, and the gif and video come from the Gifs and Videos
        // constants under the same key, so slot 01 uses the z05 entries throughout. Changing an
        // exercise means changing all four lines of its block together.
        ejercicio01 = this.getResources().getString(R.string.z05);
        desc01 = this.getResources().getString(R.string.Desc_z05);
        gif01   = Gifs.z05;
        video01 = Videos.z05;

        ejercicio02 = this.getResources().getString(R.string.z06);
        desc02 = this.getResources().getString(R.string.Desc_z06);
        gif02   = Gifs.z06;
        video02 = Videos.z06;


        ejercicio03 = this.getResources().getString(R.string.z12);
        desc03 = this.getResources().getString(R.string.Desc_z12);
        gif03   = Gifs.z12;
        video03 = Videos.z12;

        ejercicio04 = this.getResources().getString(R.string.z13);
        desc04 = this.getResources().getString(R.string.Desc_z13);
        gif04   = Gifs.z13;
        video04 = Videos.z13;

        ejercicio05 = this.getResources().getString(R.string.z14);
        desc05 = this.getResources().getString(R.string.Desc_z14);
        gif05   = Gifs.z14;
        video05 = Videos.z14;

        ejercicio06 = this.getResources().getString(R.string.z20);
        desc06 = this.getResources().getString(R.string.Desc_z20);
        gif06   = Gifs.z20;
        video06 = Videos.z20;

        ejercicio07 = this.getResources().getString(R.string.z45);
        desc07 = this.getResources().getString(R.string.Desc_z45);
        gif07   = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = this.getResources().getString(R.string.z76);
        desc08 = this.getResources().getString(R.string.Desc_z76);
        gif08 = Gifs.z76;
        video08 = Videos.z76;

        ejercicio09 = this.getResources().getString(R.string.z77);
        desc09 = this.getResources().getString(R.string.Desc_z77);
        gif09 = Gifs.z77;
        video09 = Videos.z77;

        ejercicio10 = this.getResources().getString(R.string.z84);
        desc10 = this.getResources().getString(R.string.Desc_z84);
        gif10   = Gifs.z84;
        video10 = Videos.z84;


        // Slots 11 to 15 follow the same pattern. The slot number, not the resource key, decides
        // which layout row shows the exercise; for example, key z24 lands in row 11 here.
        ejercicio11 = this.getResources().getString(R.string.z24);
        desc11 = this.getResources().getString(R.string.Desc_z24);
        gif11   = Gifs.z24;
        video11 = Videos.z24;

        ejercicio12 = this.getResources().getString(R.string.z25);
        desc12 = this.getResources().getString(R.string.Desc_z25);
        gif12   = Gifs.z25;
        video12 = Videos.z25;

        ejercicio13 = this.getResources().getString(R.string.z26);
        desc13 = this.getResources().getString(R.string.Desc_z26);
        gif13   = Gifs.z26;
        video13 = Videos.z26;

        ejercicio14 = this.getResources().getString(R.string.z27);
        desc14 = this.getResources().getString(R.string.Desc_z27);
        gif14   = Gifs.z27;
        video14 = Videos.z27;

        ejercicio15 = this.getResources().getString(R.string.z39);
        desc15 = this.getResources().getString(R.string.Desc_z39);
        gif15   = Gifs.z39;
        video15 = Videos.z39;

        //text ejercicios
        TextView e01 = findViewById(R.id.text01);
        // Row labels read the ejercicio fields, so these lines must stay after the resource
        // lookups above or the rows would show stale or null text.
        e01.setText(ejercicio01);

        TextView e02 = findViewById(R.id.text02);
        e02.setText(ejercicio02);

        TextView e03 = findViewById(R.id.text03);
        e03.setText(ejercicio03);

        TextView e04 = findViewById(R.id.text04);
        e04.setText(ejercicio04);

        TextView e05 = findViewById(R.id.text05);
        e05.setText(ejercicio05);

        TextView e06 = findViewById(R.id.text06);
        e06.setText(ejercicio06);

        TextView e07 = findViewById(R.id.text07);
        e07.setText(ejercicio07);

        TextView e08 = findViewById(R.id.text08);
        e08.setText(ejercicio08);

        TextView e09 = findViewById(R.id.text09);
        e09.setText(ejercicio09);

        TextView e10 = findViewById(R.id.text10);
        e10.setText(ejercicio10);

        TextView e11 = findViewById(R.id.text11);
        e11.setText(ejercicio11);

        TextView e12 = findViewById(R.id.text12);
        e12.setText(ejercicio12);

        TextView e13 = findViewById(R.id.text13);
        e13.setText(ejercicio13);

        TextView e14 = findViewById(R.id.text14);
        e14.setText(ejercicio14);

        TextView e15 = findViewById(R.id.text15);
        e15.setText(ejercicio15);

        //gifs
        GifImageView g01 = findViewById(R.id.gif01);
        // Glide loads each gif field into the GifImageView with the same number. The load runs
        // asynchronously and is tied to this activity's lifecycle through with(this).
        Glide.with(this).load(gif01).into(g01);

        GifImageView g02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(g02);

        GifImageView g03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(g03);

        GifImageView g04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(g04);

        GifImageView g05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(g05);

        GifImageView g06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(g06);

        GifImageView g07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(g07);

        GifImageView g08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(g08);

        GifImageView g09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(g09);

        GifImageView g10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(g10);

        GifImageView g11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(g11);

        GifImageView g12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(g12);

        GifImageView g13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(g13);

        GifImageView g14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(g14);

        GifImageView g15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(g15);

        //time
        TextView time01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so the stored level changes all fifteen labels
        // at once. These lines run after the level branch, so if no level flag was true the labels
        // show the previous static value.
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.reps02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.reps03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.reps04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.reps05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.reps06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.reps07);
        time07.setText(timeSerie);

        TextView time08 = findViewById(R.id.reps08);
        time08.setText(timeSerie);

        TextView time09 = findViewById(R.id.reps09);
        time09.setText(timeSerie);

        TextView time10 = findViewById(R.id.reps10);
        time10.setText(timeSerie);

        TextView time11 = findViewById(R.id.reps11);
        time11.setText(timeSerie);

        TextView time12 = findViewById(R.id.reps12);
        time12.setText(timeSerie);

        TextView time13 = findViewById(R.id.reps13);
        time13.setText(timeSerie);
        
        TextView time14 = findViewById(R.id.reps14);
        time14.setText(timeSerie);
        
        TextView time15 = findViewById(R.id.reps15);
        time15.setText(timeSerie);




        //Layout details...
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its exercise; the checkbox inside the row is
        // handled separately below.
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
        // Each row listener sends its slot's four values under the keys titulo, desc, gif and
        // video. The static fields are read when the row is tapped, not when the listener is
        // attached. This activity is not finished, so DetailActCls opens on top of it.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);

            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);

            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);

            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);

            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);

            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);

            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);

            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);

            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);

            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);

            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);

            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);

            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);

            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);

            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });


        // Close goes through onBackPressed, so it also starts the plan screen for the stored level
        // rather than only finishing.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu instance is not kept; whatever it does comes from its
                // constructor.
                DialogMenu dialogMenu = new DialogMenu(Dia04ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside the constructor, so creating it is
                // the whole action. It reads the header fields and timeSerie and timePause as they
                // are at the moment of the tap.
                DialogInfo dialog = new DialogInfo(Dia04ActReps.this);

            }
        });

        // Passes the launching intent to onNewIntent once during creation, so any handling there
        // also applies on first launch.
        onNewIntent(getIntent());


        //checkbox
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

        // Every listener ignores isChecked and calls validar, so unticking a box also runs the
        // check, which then simply fails. The dialog opens on the change that leaves all fifteen
        // ticked.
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
     * The short-circuit AND stops at the first unticked box. Only when all fifteen are ticked does
     * it build DialogFinal, whose constructor shows the dialog. Example: ticking box 15 last, with
     * boxes 1 to 14 already ticked, opens the dialog; ticking it while box 3 is still empty does
     * nothing.
     */
    public void validar() {
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox10.isChecked() && checkBox11.isChecked()&& checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()
        ){
            // The instance is not kept; the dialog lives on through its own window and the
            // listeners set in the constructor.
            DialogFinal dialogF = new DialogFinal(Dia04ActReps.this);
        }
    }

    /**
     * Clears every box for another round. If setChecked fires the listeners, validar still shows
     * nothing, because box 01 is already unticked after the first call.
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

    @Override
    public void onBackPressed() {
        finish();

        // The level is read again from preferences instead of reusing onCreate's result, so a
        // level stored since then decides the target. Level 1 leads to Plan2Act, level 2 to
        // Plan5Act and level 3 to Plan8Act. With no flag true, the activity just finishes and
        // nothing new starts.
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        boolean level1[] = {sp.getBoolean("level1", true)}; //default as level 1
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};

        if (level1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if(level2[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        }else if(level3[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }

    }

    //>>>>>>>>>>>>>>> KONFETTI  <<<<<<<<<<<<<<<<
    public void rain() {

        // Emits 100 pieces per second for 5 seconds, about 500 in all, with speeds from 0 to 15
        // and a 360-degree spread. It reads konfettiView and drawableShape, so it works only after
        // DialogFinal has set both fields.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // The start position runs along the whole top edge, from relative x 0.0 to 1.0 at y 0.0.
        // The pieces mix squares, circles and the logo shape in four colours.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))

                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }


    //=========================
    //      Dialogo FINAL
    //=========================
    public class DialogFinal {

        /**
         * This is an inner class so its buttons can call doItAgain and it can assign the outer
         * konfettiView and drawableShape. All the work happens in the constructor: it builds,
         * fills and shows the dialog, and the object itself is not used afterwards.
         */
        DialogFinal (Context cnt) {
            final Dialog dialog = new Dialog(cnt);
            // The no-title feature is requested before setContentView, because Android accepts
            // window features only before content is set.
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            // Being cancelable, the back key can close the dialog without any of its button
            // handlers running, so the boxes stay ticked.
            dialog.setCancelable(true);
            // A transparent window background, full width, content height and bottom gravity leave
            // the layout's own shape docked to the bottom edge, with the DialogAnimation style for
            // entry and exit.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //setup txt
            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            // Uses the static routine and description ids set in onCreate, so the dialog matches
            // the screen's header.
            tTittle.setText(textRutina);

            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            // Animation breathing
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from resources and started on the trophy as soon as
            // the dialog is built.
            Animation animation = AnimationUtils.loadAnimation(cnt, R.anim.breath);
            trofeo.startAnimation(animation);

            //--------------------------
            //buttons of dialog
            //--------------------------
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog. The boxes stay ticked, so unticking and re-ticking
                    // any one of them opens a new dialog.
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts CoolDownAct from the dialog's context and leaves the dialog open
                    // behind it.
                    Intent intent = new Intent(cnt, CoolDownAct.class);
                    cnt.startActivity(intent);

                }
            });


            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets all fifteen boxes, then closes the dialog so the checklist can be
                    // done again.
                    doItAgain();
                    dialog.dismiss();

                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the app link string as plain text through the system chooser, titled
                    // "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, cnt.getResources().getString(R.string.url_App));
                    cnt.startActivity(Intent.createChooser(sendIntent, "Share with"));

                }
            });


            //<<<<<<<<<<< Konfetti >>>>>>>>>>>>>>>>>
            Drawable drawable = ContextCompat.getDrawable(cnt, R.drawable.logo);
            // The logo becomes a konfetti shape, and konfettiView is taken from this dialog's
            // layout. Both go into outer fields and must be set before rain runs below, since rain
            // reads them.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 pieces per second for 5 seconds, each living 2000 ms, at speeds from 1
            // to 5, launched around angle 270 within a 90-degree spread from the top edge.
            final EmitterConfig emitterConfig  = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once here and started again on each tap of the konfetti view, so
            // repeated taps replay the same configuration.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic rain as the dialog opens, separate from the tap burst.
            rain();

            // The dialog is shown only after every view, listener and konfetti start has been set
            // up.
            dialog.show();
        }

    }




    //=========================
    //      Dialogo info
    //=========================
    public class DialogInfo {

        /**
         * Same window setup as DialogFinal. The constructor builds, fills and shows the info
         * dialog, and the object is not kept.
         */
        DialogInfo (Context cnt){
            final Dialog dialog = new Dialog(cnt);
            dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            //setup txt
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // Qualified with the class name because the local TextView textPlanes would otherwise
            // be used instead of the static int id.
            textPlanes.setText(Dia04ActReps.textPlanes);

            TextView tRutina = (TextView) dialog.findViewById(R.id.textRutina);
            tRutina.setText(Dia04ActReps.textRutina);

            TextView tDesc = (TextView) dialog.findViewById(R.id.textDesc);
            tDesc.setText(Dia04ActReps.textDesc);

            TextView textEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Shows the serie and pause values chosen by level in onCreate; if no level flag was
            // true, they are whatever the static fields last held.
            textEx.setText(timeSerie);

            TextView textRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            TextView textTime = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            // The heading hint and coach image are fixed resources for this repetitions screen,
            // not taken from the static fields.
            textTime.setText(R.string.hint_reps);

            ImageView ImgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);



            //buttons of dialog

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog and changes no state of the activity.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
}
