/*
 * Shows the rest countdown before exercise 11 of the Ent10 routine, with that exercise's title,
 * GIF and an info link, reading its data and the rest length from static fields of Ent10Activity.
 * onCreateView wires the buttons and starts a countdown whose ticks update the seconds label and
 * progress bar and save the remaining milliseconds in timeRemaining. Pause, skip, info and the
 * fragment's onPause work only by setting isPaused or isCanceled, which the running timer checks
 * on each tick before cancelling itself. The continue button starts a new timer from
 * timeRemaining. When a countdown finishes, or the right button is pressed, the fragment is
 * replaced by a new M11; the left button replaces it by a new M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M11;

public class P11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Ent10Activity.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read, with isCanceled, by every tick of whichever countdown is running: once either is true,
     * that tick cancels the timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Nueva bandera controlar la cancelación
    private TTSManager ttsManager = null;
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name takes the entry numbered one below this exercise and is spoken when the
        // left button goes to M10; the other four fields describe exercise 11.
        ejercicio0Name = Ent10Activity.ejercicio10;
        ejercicioName = Ent10Activity.ejercicio11;
        ejercicioDesc = Ent10Activity.desc11;
        ejercicioGif = Ent10Activity.gif11;
        ejercicioVideo = Ent10Activity.video11;
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the R.id.ejer11 icon dark red and sets its height to 100 pixels through its layout
        // params.
        ImageView pesham = view.findViewById(R.id.ejer11);
        pesham.setImageResource(R.drawable.ic_ejercicios);
        pesham.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        pesham.getLayoutParams().height = 100;


        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String  video= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the animation and the countdown first; onStart does not
        // clear isPaused, so the countdown stays stopped on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException if timePause is not a whole-number string.
        duration = Integer.parseInt(Ent10Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 30-second rest gives 30000 ms; the product is computed in int before
        // widening to long.
        final long timerInMilliSeconds = duration *1000;

        ImageView continuar= view.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Only the flag is set here; the running timer sees it on its next tick, within
                // about 100 ms, and cancels itself, leaving timeRemaining at its last active
                // value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, default true, gates every spoken cue in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String cd  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cd);
                }


            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Both flags make the running timer cancel itself on its next tick, since this
                // fragment is being replaced by a new M10.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación

                if(sharedPref.getBoolean("voz", true))
                {
                    String cd = ejercicio0Name;
                    ttsManager.initQueue(cd);
                }

                loadFragment(new M10());


            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Skipping speaks this exercise's name and goes straight to M11, the same
                // destination both countdowns reach at their end.
                isPaused = true;
                isCanceled = true; // Establecer la bandera de cancelación

                if(sharedPref.getBoolean("voz", true))
                {
                    String cd = ejercicioName;
                    ttsManager.initQueue(cd);
                }

                loadFragment(new M11());


            }
        });

        ImageView inicio = view.findViewById(R.id.continuar);
        inicio.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String cd  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cd);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar la bandera de cancelación

                // Resumes from the milliseconds saved by the last active tick: pausing with 12345
                // ms left restarts a 12345 ms countdown that first shows 12; timeRemaining is
                // still 0 if no tick has run yet.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Condición de pausa y cancelación
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {


                        // Unlike the first timer's onFinish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M11());


                    }
                }.start();
            }
        });




        // First countdown, started as soon as the view is built and running the full rest in 100
        // ms ticks.
        new CountDownTimer(timerInMilliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Condición de pausa y cancelación
                    // Integer division truncates, so 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is gated by the "pito" preference, default true, separately from the
                // voice cue.
                if(sharedPref.getBoolean("pito", true))
                {

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String cd = ejercicioName;
                    ttsManager.initQueue(cd);
                }

                progressBar.setProgress(0);

                loadFragment(new M11());

            }
        }.start();



        return view;
    }

    @Override
    public void onStart(){

        super.onStart();

        // Only restarts the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the same flag the pause button sets.
        isPaused = true;
    }


    /**
     * Replaces whatever is in R.id.content_main of the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes

    }
}
