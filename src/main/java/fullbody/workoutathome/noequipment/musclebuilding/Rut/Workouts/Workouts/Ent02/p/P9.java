/*
 * Runs a countdown screen for the exercise stored in Ent02Activity.ejercicio09. It shows that
 * exercise's name and gif and counts down Ent02Activity.timePause seconds in a text view and a
 * rotated progress bar. When the count ends it whistles, speaks the name and replaces itself with
 * M9. The shared flags isPaused and isCanceled make a running countdown call cancel() on its next
 * tick, and timeRemaining keeps the last ticked value so the continue button can start a fresh
 * countdown from there. The left and right buttons leave early for M8 or M9, and the voice and
 * whistle cues each depend on their own default-preferences switch.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Ent02Activity.ejercicio08, spoken when the left button leads to M8. The
     * other four describe the exercise shown here and feed the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause. A timer that ticks while it is
     * true calls cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for M8 or M9, so the abandoned countdown stops on its next tick; the
     * continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, in milliseconds. The continue button starts
     * a new countdown of this length, and the value stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // ejercicios nombres
        ejercicio0Name = Ent02Activity.ejercicio08;
        ejercicioName = Ent02Activity.ejercicio09;
        ejercicioDesc = Ent02Activity.desc09;
        ejercicioGif = Ent02Activity.gif09;
        ejercicioVideo = Ent02Activity.video09;


        // nombre ejer
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ejer
        ImageView ejercicioNum = view.findViewById(R.id.ejer9);
        ejercicioNum.setImageResource(R.drawable.ic_ejercicios); // Set the source image
        ejercicioNum.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Tint the image
        // Marks this screen's place in the indicator row: the ejer9 icon is tinted with
        // color_rojo_dark and given a height of 100 pixels.
        ejercicioNum.getLayoutParams().height = 100;


        // Local copies taken now are captured by the info listener and sent as the titulo, desc,
        // gif and video extras to DetailActCls.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the gif and the countdown. Nothing here resumes it except
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        // texto pausa
        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // Prefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duracion barrera
        duration = Integer.parseInt(Ent02Activity.timePause);

        // barra progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling progress value drains from the opposite end; the
        // progress value itself is set in the tick handlers.
        progressBar.setRotation(180);

        // temporizador
        textView = view.findViewById(R.id.timer);

        // texto a voz
        ttsManager = new TTSManager();
        // One TTSManager per view creation; every spoken cue below goes through its initQueue.
        ttsManager.init(getContext());

        // Countdown length in milliseconds from the whole seconds parsed out of
        // Ent02Activity.timePause; for example, 10 gives 10000. A non-numeric value makes parseInt
        // throw while the view is being created.
        long duracionTotal = duration * 1000;

        // boton pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the gif and sets isPaused, so the running timer cancels on its
                // next tick while timeRemaining keeps the last remaining time for the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                // voz
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // prev ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the running countdown's next tick
                // calls cancel() rather than carrying on toward its onFinish, which loads M9.
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)){
                    String ejerc = ejercicio0Name;
                    ttsManager.initQueue(ejerc);
                }
                loadFragment(new M8());
            }
        });

        // next ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)){
                    String ejerc = ejercicioName;
                    ttsManager.initQueue(ejerc);
                }
                loadFragment(new M9());
            }
        });

        // boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz
                if (sharedPref.getBoolean("voz", true)){
                    String continua = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continua);
                }
                // Resuming clears both flags and starts a new CountDownTimer from timeRemaining
                // instead of the full duration. When that timer finishes it goes straight to M9,
                // without the whistle or spoken name of the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress on a 0 to 100 scale of the remaining time. With duration 10
                            // the divisor is 100, so 7500 ms left gives 75; with duration 30,
                            // 15000 ms gives 50. The text shows whole seconds, so 7500 / 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // almacena el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // temporizador duracion
        new CountDownTimer(duracionTotal, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick handling as the resumed timer. This first countdown runs the full
                // duracionTotal and starts as soon as the view is created.
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // almacena el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice default to on when the pito and voz keys are absent. The bar
                // is then emptied before M9 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)){
                    String ejerc = ejercicioName;
                    ttsManager.initQueue(ejerc);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again. isPaused stays set, so a
        // stopped countdown stays stopped until the continue button starts a new one.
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
        // Leaving the screen, including for DetailActCls, pauses the countdown through the shared
        // flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the hosting activity's fragment manager to replace content_main, the same container
        // ActivityFrags fills. This relies on the fragment still being attached, since
        // getActivity() returns null otherwise.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
