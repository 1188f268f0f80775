/*
 * Shows a Tabata routine as a checklist of eight exercise rows, each with a name, an animated
 * image and the 20-second work time, and opens a completion dialog once every row is ticked.
 * onCreate fills the public static exercise, description, image and video fields from resources
 * and from the Gifs and Videos holders. It then binds those values to the views and wires the row,
 * toolbar and checkbox listeners. Each checkbox change calls validar, which opens DialogFinal only
 * when all eight boxes are checked; DialogFinal's repeat button calls doItAgain to clear them.
 * DialogFinal assigns konfettiView and drawableShape before it calls rain, which reads both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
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

public class Tabata05ActReps extends AppCompatActivity {

    /**
     * The eight ticks that validar checks; the numbering follows the row ids in the layout, so box
     * 15 comes right after box 07.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;
    /**
     * Both start null and are set only inside DialogFinal; rain reads them, so rain must not run
     * before a DialogFinal has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * These are static, so each onCreate overwrites them and they hold whatever the most recently
     * created instance loaded; the row listeners read them when a row is tapped, not when the
     * listener is set.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12,
            gif13, gif14, gif15;

    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Work and rest lengths are kept as text because they go straight into TextViews: 20 appears
     * on every row and in DialogInfo, while 10 appears only in DialogInfo.
     */
    public static String timeSerie, timePause;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * These are resource ids, not text: they are passed to setText(int) and setImageResource,
     * which look up the string or drawable, and both dialogs reuse them.
     */
    public static int textTitulo, textDesc, textCoach, imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        imagenFondo = (R.drawable.tabata_05);
        textTitulo = R.string.tabata_05;
        textDesc = (R.string.Desc_tabata);
        textCoach = R.string.coach_tabata;

        ImageView imgCoach = findViewById(R.id.image);
        TextView tFecha = findViewById(R.id.titulo);
        TextView tTittle = findViewById(R.id.desc);

        imgCoach.setImageResource(imagenFondo);
        tFecha.setText(textTitulo);
        tTittle.setText(textDesc);

        timeSerie = "20";
        timePause = "10";

        // Every row is filled from the same z39 name, description, image and video, so all eight
        // rows show identical content; changing one row means changing its four numbered fields
        // together.
        ejercicio01 = getResources().getString(R.string.z39);
        desc01 = getResources().getString(R.string.Desc_z39);
        gif01 = Gifs.z39;
        video01 = Videos.z39;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z39);
        desc03 = getResources().getString(R.string.Desc_z39);
        gif03 = Gifs.z39;
        video03 = Videos.z39;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z39);
        desc07 = getResources().getString(R.string.Desc_z39);
        gif07 = Gifs.z39;
        video07 = Videos.z39;

        // Row 15 is the last row on the layout and is filled the same way as rows 01 to 07.
        ejercicio15 = getResources().getString(R.string.z39);
        desc15 = getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        TextView txtEjercicio01 = findViewById(R.id.text01);
        TextView txtEjercicio02 = findViewById(R.id.text02);
        TextView txtEjercicio03 = findViewById(R.id.text03);
        TextView txtEjercicio04 = findViewById(R.id.text04);
        TextView txtEjercicio05 = findViewById(R.id.text05);
        TextView txtEjercicio06 = findViewById(R.id.text06);
        TextView txtEjercicio07 = findViewById(R.id.text07);
        TextView txtEjercicio15 = findViewById(R.id.text15);

        txtEjercicio01.setText(ejercicio01);
        txtEjercicio02.setText(ejercicio02);
        txtEjercicio03.setText(ejercicio03);
        txtEjercicio04.setText(ejercicio04);
        txtEjercicio05.setText(ejercicio05);
        txtEjercicio06.setText(ejercicio06);
        txtEjercicio07.setText(ejercicio07);
        txtEjercicio15.setText(ejercicio15);

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each image reference into its GifImageView asynchronously, with the request
        // tied to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        TextView repeticiones01 = findViewById(R.id.reps01);
        TextView repeticiones02 = findViewById(R.id.reps02);
        TextView repeticiones03 = findViewById(R.id.reps03);
        TextView repeticiones04 = findViewById(R.id.reps04);
        TextView repeticiones05 = findViewById(R.id.reps05);
        TextView repeticiones06 = findViewById(R.id.reps06);
        TextView repeticiones07 = findViewById(R.id.reps07);
        TextView repeticiones15 = findViewById(R.id.reps15);

        // Each row's count shows timeSerie, the work time, rather than a repetition number.
        repeticiones01.setText(timeSerie);
        repeticiones02.setText(timeSerie);
        repeticiones03.setText(timeSerie);
        repeticiones04.setText(timeSerie);
        repeticiones05.setText(timeSerie);
        repeticiones06.setText(timeSerie);
        repeticiones07.setText(timeSerie);
        repeticiones15.setText(timeSerie);

//CLICKING AN EXERCISE ROW OPENS ITS DETAIL ACTIVITY

        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row listener builds an explicit intent to DetailActCls with four extras: titulo,
        // desc, gif and video. The rows differ only in which numbered static fields they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Tabata05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        final ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it also starts TabataActivity
                // instead of only finishing this screen.
                onBackPressed();
            }
        });

        final ImageView listaEjercicios = findViewById(R.id.buttonMenu);
        listaEjercicios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new DialogMenu(Tabata05ActReps.this);
            }
        });

        final ImageView infoRutina = findViewById(R.id.buttonInfo);
        infoRutina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // the whole call, and no reference is kept.
                new DialogInfo(Tabata05ActReps.this);
            }
        });

        onNewIntent(getIntent());
        // validar dereferences all eight boxes, so each one must be found in the layout before any
        // of the listeners below can fire.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every box uses the same listener body. It ignores the checked value and lets validar
        // re-examine all eight boxes, so ticking in any order gives the same result.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
    }

    /**
     * The && chain stops at the first unchecked box, so no dialog is shown. Because validar runs
     * on every change, unchecking and rechecking one box after completion opens a fresh
     * DialogFinal each time.
     */
    public void validar() {
        if (checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox15.isChecked()) {
            new DialogFinal(this);
        }
    }

    /**
     * Clears all eight boxes so the routine can be ticked again. If setChecked notifies the
     * listeners, each call reaches validar, which finds an unchecked box and opens nothing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen first and then starts TabataActivity, so both the back action and
        // the close icon lead to TabataActivity rather than to whatever screen lay underneath.
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }

//PARTICLES ICON APP

    public class DialogFinal {
        /**
         * Builds and shows the completion dialog as soon as it is constructed. It is an inner
         * class so its buttons can call doItAgain and so it can assign the activity's konfettiView
         * and drawableShape fields, which rain then reads.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView. The rest of the setup
            // matches DialogInfo: a transparent background so the layout's own shape shows, full
            // width, a height that fits the content, the DialogAnimation style, and anchoring to
            // the bottom edge.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titleDay = dialog.findViewById(R.id.tTittle);
            TextView descDay = dialog.findViewById(R.id.tDesc);
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation breathing = AnimationUtils.loadAnimation(context, R.anim.breath);
            // The trophy starts the breath animation as soon as the dialog is built, before it is
            // shown.
            trofeo.startAnimation(breathing);

            // Reuses the routine title and description ids that onCreate set.
            titleDay.setText(textTitulo);
            descDay.setText(textDesc);

            Button dButtonSalir = dialog.findViewById(R.id.buttonSalir);
            dButtonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button dButtonStretching = dialog.findViewById(R.id.buttonStretching);
            dButtonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog.
                    Intent nint = new Intent(context, CoolDownAct.class);
                    context.startActivity(nint);
                }
            });
            Button dbDoItAgain = dialog.findViewById(R.id.DoItAgain);
            dbDoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The boxes are cleared before the dialog is dismissed, so the checklist is
                    // empty when it becomes visible again.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Shares the app link from R.string.url_App as plain text through the system
                    // chooser titled "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The app logo becomes a particle shape, and the same shape object is used both by the
            // tap party below and by rain.
            drawableShape = new Shape.DrawableShape(drawable, true);

            konfettiView = dialog.findViewById(R.id.konfettiView);


            // Emits 50 particles per second for 5 seconds, about 250 in all. Each lives 2 seconds
            // and starts anywhere along the top edge (relative x from 0.0 to 1.0 at y 0.0), mixing
            // small rectangles with the logo.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti area starts another burst of this same party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain runs only here, after konfettiView and drawableShape have been assigned above,
            // because it reads both.
            rain();

            dialog.show();
        }
    }

    public class DialogInfo {

        /**
         * Shows the routine summary: title, description, work time and rest time, under the reps
         * header and the reps coach icon. The dialog closes through the OK button, or through back
         * or an outside tap because it is cancelable.
         */
        DialogInfo(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescripcion = dialog.findViewById(R.id.textDesc);
            textDescripcion.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView timeOrReps = dialog.findViewById(R.id.tittle_time_reps);
            // The header uses the reps hint string, matching this reps-mode screen.
            timeOrReps.setText(R.string.hint_reps);

            ImageView imagenCoach = dialog.findViewById(R.id.ImgCoach);
            imagenCoach.setImageResource(R.drawable.ic_coach_reps);

            Button dButtonSalir = dialog.findViewById(R.id.buttonOk);
            dButtonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void rain() {
        // Starts a one-off burst on the current konfettiView: 100 particles per second for 5
        // seconds, about 500 in all, spread through 360 degrees from the top edge. It uses
        // squares, circles and the logo shape in four colours. Called before a DialogFinal exists,
        // it would hit a null konfettiView.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }
}
