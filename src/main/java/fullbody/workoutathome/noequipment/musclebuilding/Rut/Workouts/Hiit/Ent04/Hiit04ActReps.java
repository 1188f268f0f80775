/*
 * Shows one HIIT routine as a checklist of ten exercises, each with a name, an animated preview
 * and a work time, and celebrates when every exercise is ticked. onCreate reads level flags from
 * the "Workout" preferences to pick the work and pause times. It then loads each exercise's name,
 * description, GIF and video reference into public static fields and binds them to the layout, and
 * tapping a row sends those four values to DetailActCls. Each check box change calls validar,
 * which opens DialogFinal once all ten are checked. DialogInfo and DialogFinal read the static
 * fields that onCreate fills, so they rely on onCreate having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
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

public class Hiit04ActReps extends AppCompatActivity {


    /**
     * Exercise display names loaded from string resources in onCreate. They are static, so every
     * instance of this activity in the process shares them, and the click listeners read them at
     * click time rather than when the listener was created.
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
    /**
     * The tenth slot uses the suffix 15 throughout (fields, view ids and check box), matching the
     * layout ids rather than the running count.
     */
    public static String ejercicio15;

    /**
     * Long descriptions for each exercise; they are passed to DetailActCls under the "desc" key
     * and are not shown on this screen.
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
    public static String desc15;

    /**
     * GIF references taken from Gifs; Glide loads them into the preview views and they are also
     * forwarded under the "gif" key.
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
    public static String gif15;

    /**
     * Video references taken from Videos; they are never displayed here, only forwarded to
     * DetailActCls under the "video" key.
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
    public static String video15;

    /**
     * Work and pause values kept as strings so they can go straight into TextView.setText. They
     * are set only when one of the three level flags is true; otherwise they keep whatever was
     * last assigned, which is null on first use because they are static.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids, not text: the same ids are reused by DialogFinal and DialogInfo, where
     * setText(int) resolves them to strings.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Preferences file "Workout", opened in onCreate; only read here, never written.
     */
    SharedPreferences sp;

    /**
     * Assigned only inside DialogFinal. rain() dereferences it, so rain must not run before a
     * DialogFinal has been built.
     */
    KonfettiView konfettiView = null;

    /**
     * Logo-based confetti shape, also created in DialogFinal and reused by rain() alongside the
     * built-in square and circle shapes.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Completion state lives only in these views; nothing here saves it, so the checklist is
     * rebuilt unchecked whenever onCreate runs again.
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
    CircleCheckBox checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait; the screen shows a single vertical list.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_reps_hiit);

        //==============================================================
        //HIIT_04
        //==============================================================

        imagenFondo = R.drawable.hiit_04;
        // These ids are stored in static fields before use so the dialogs built later can show the
        // same title and description.
        textTitulo = R.string.hiit_04;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView bgImage = findViewById(R.id.image);
        bgImage.setImageResource(imagenFondo);

        TextView textView = findViewById(R.id.titulo);
        textView.setText(textTitulo);
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //Busco en las SharedPreferences los levels
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag defaults to false when the key is absent from the preferences file.
        boolean level1 = sp.getBoolean("level1", false);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);


        // Flags are checked in order, so the first true one wins. For example, if both level1 and
        // level3 are true, the times are 20 and 50, not 30 and 30. If none is true, no branch runs
        // and the previous static values stay.
        if (level1) {

            timeSerie = "20";
            timePause = "50";

        } else if (level2) {

            timeSerie = "25";
            timePause = "40";

        } else if (level3) {

            timeSerie = "30";
            timePause = "30";
        }

        //==============================================================
        //ejercicios
        //==============================================================

        //01 z11
        ejercicio01 = getResources().getString(R.string.z11);
        // Every exercise fills four parallel fields the same way: name and description from string
        // resources, GIF and video from the Gifs and Videos classes. The ten blocks differ only in
        // the key used.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;


        //02 z23
        ejercicio02 = getResources().getString(R.string.z23);
        desc02 = getResources().getString(R.string.Desc_z23);
        gif02 = Gifs.z23;
        video02 = Videos.z23;

        //03 z59
        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        //04 z88
        ejercicio04 = getResources().getString(R.string.z88);
        desc04 = getResources().getString(R.string.Desc_z88);
        gif04 = Gifs.z88;
        video04 = Videos.z88;

        //05 z37
        ejercicio05 = getResources().getString(R.string.z37);
        desc05 = getResources().getString(R.string.Desc_z37);
        gif05 = Gifs.z37;
        video05 = Videos.z37;

        //06 z75
        ejercicio06 = getResources().getString(R.string.z75);
        desc06 = getResources().getString(R.string.Desc_z75);
        gif06= Gifs.z75;
        video06 = Videos.z75;

        //07 z89
        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = Gifs.z89;
        video07 = Videos.z89;

        //08 z91
        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        //09 z28
        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;


        //15 z105
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        //Le doy la informacion a todos los TextViews
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //Le doy la informacion a todos los GIF
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads the GIF reference into each preview view tied to this activity's lifecycle.
        // A null reference reaches Glide unchanged if Gifs holds none for that key.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        //Le doy la informacion al tiempo de duracion del ejercicio a todos las series
        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        //==================================================
        //START OnClick Layout Ejercicios
        //==================================================

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout acts as one large tap target that opens the detail screen for its
        // exercise.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // The four extras use the keys "titulo", "desc", "gif" and "video"; the receiving activity
        // must read the same keys. The same pattern repeats for all ten rows.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //==================================================
        //END OnClick Layout Ejercicios
        //==================================================

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through the overridden onBackPressed, so closing and the
                // system back action both end on HiitActivity.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu dialog is created only for its constructor's side effects; the
                // reference is not kept.
                new DialogMenu(Hiit04ActReps.this);

            }
        });

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the routine info sheet built from the static title, description and time
                // fields set above.
                new DialogInfo(Hiit04ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handling applies.
        onNewIntent(getIntent());

        //===========================================
        //Start Check Box Ejercicios
        //===========================================

        checkBox01 = findViewById(R.id.circle_check_box1);
        // Check boxes are looked up after all other bindings; each must exist in the layout, or
        // setListener below is called on null.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // Every box uses the same listener body and ignores isChecked, since validar rechecks all
        // ten boxes itself on each change.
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
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                validar();
            }
        });

    }

    /**
     * Runs on every check box change and opens DialogFinal only when all ten are checked at that
     * moment. Unchecking one box and checking it again opens another dialog, because nothing
     * records that one was already shown.
     */
    public void validar() {

        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(Hiit04ActReps.this);
        }
    }

    /**
     * Clears all ten boxes for the repeat action in DialogFinal. Unchecking can never satisfy
     * validar, so this cannot reopen the final dialog.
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
        checkBox15.setChecked(false);

    }

    /**
     * Finishes this screen and then launches HiitActivity, so back always lands on the HIIT list
     * rather than on whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Hiit04ActReps.this, HiitActivity.class));

    }

    /**
     * Inner (non-static) class so its constructor can call doItAgain and rain and write
     * konfettiView and drawableShape on the enclosing activity; it is used only for the side
     * effects of its constructor.
     */
    public class DialogFinal {

        DialogFinal(final Context context) {

            // The dialog is tied to the passed context; callers pass the activity itself.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded layout in dialog_final show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Full width, content height, anchored to the bottom with DialogAnimation, so it
            // appears as a bottom sheet.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitle = (TextView) dialog.findViewById(R.id.tTittle);
            // textTitulo is a string resource id, so the int overload of setText resolves the
            // text.
            textTitle.setText(textTitulo);

            TextView textDesc = (TextView) dialog.findViewById(R.id.tDesc);
            // The local textDesc shadows the static field of the same name, so the field is
            // qualified with the class name.
            textDesc.setText(Hiit04ActReps.textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);

            // The breath animation pulses the trophy image while the dialog is open.
            Animation pulsaranim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(pulsaranim);

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only dismisses; the check boxes stay checked.
                    dialog.dismiss();

                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Starts the cool-down screen from the dialog's context.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Resets the boxes before dismissing, so the list is empty and ready for
                    // another round when the dialog closes.
                    doItAgain();

                    dialog.dismiss();

                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Plain-text ACTION_SEND carrying the url_App string, wrapped in a chooser so
                    // the user picks the target app each time.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    //Tipo de contenido que compartimos
                    sharingIntent.setType("text/plain");
                    //Aqui coloco el texto con el que se acompañara
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    //Para que el usuario elija con cual red social
                    //quiere compartir
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            //===========================================
            //     Lluvia
            //===========================================

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigns the shared field read by rain(), so this line must run before rain() below.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Also assigns the shared field; rain() starts confetti on this view.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);

            // 5 seconds at 50 particles per second gives about 250 particles per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Tap burst: launched along the top edge (relative x from 0.0 to 1.0 at y 0.0) at
            // angle 270 with a 90-degree spread. Each particle lives 2000 ms, and rectangles are
            // mixed with the logo shape.
            Party party =
                    new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();

            // Each tap on the confetti view starts a new burst with the same party, in addition to
            // the automatic one from rain().
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // party is effectively final, so the listener captures the instance built
                    // above.
                    konfettiView.start(party);

                }
            });

            //Lluvia
            rain();

            //===========================================
            //     Fin Lluvia
            //===========================================


            dialog.show();
        }
    }

    //======================================================
    //Lluvia
    //======================================================

    public void rain() {

        // 5 seconds at 100 particles per second gives about 500 particles, twice the per-second
        // rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Spread 360 sends particles in every direction from the top edge, with speeds from 0 to
        // 15. Colors come from four fixed color ints, while the logo shape keeps its own drawable
        // colors.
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

    /**
     * Inner class used only for its constructor, which builds and shows the routine info sheet
     * from the static fields filled in onCreate.
     */
    public class DialogInfo {
        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Same bottom-sheet setup as DialogFinal: transparent background, full width, content
            // height, bottom gravity and DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            TextView textDesca = (TextView) dialog.findViewById(R.id.textDesc);

            // Despite the variable names, these two views show the work time and the rest time,
            // matching their ids textTimeEx and textTimeRest.
            TextView textLevel = (TextView) dialog.findViewById(R.id.textTimeEx);
            TextView textEquipo = (TextView) dialog.findViewById(R.id.textTimeRest);

            TextView titleDuration = (TextView) dialog.findViewById(R.id.tittle_time_reps);

            ImageView Coach = (ImageView) dialog.findViewById(R.id.ImgCoach);


            // Title and description are resource ids and use setText(int); the two time values are
            // plain strings.
            textRutina.setText(textTitulo);

            textDesca.setText(textDesc);

            // Shows the values chosen from the level flags in onCreate; if no flag was true they
            // are the last values assigned, or null on first use.
            textLevel.setText(timeSerie);

            textEquipo.setText(timePause);

            // The time heading and coach image are fixed resources, not taken from the routine
            // fields.
            titleDuration.setText(R.string.hint_reps);

            Coach.setImageResource(R.drawable.ic_coach_reps);

            Button Ok = (Button) dialog.findViewById(R.id.buttonOk);
            Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the sheet; nothing else changes.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
