/*
 * Runs the rest countdown before exercise 7... no, before exercise 6 of day 3. onCreateView fills
 * the pause layout from Dia03's static fields and starts a CountDownTimer that ticks every 100 ms,
 * updating the seconds label and the progress bar. The isPaused and isCanceled flags are shared
 * with every button and with onPause, and each tick reads them. Once either flag is set, the timer
 * calls cancel(). Continue clears both flags and starts a new timer from timeRemaining. Running
 * out, next and previous all end in loadFragment swapping in an exercise fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ExerciseTimerFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.ExerciseTimerFragment6;

/**
 * Pause screen shown before exercise 6 of this day: counts down Dia03.timePause seconds, then
 * replaces itself with ExerciseTimerFragment6 in R.id.content_main.
 */
public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. Both timers divide by duration*10 to scale the bar, so a
     * value of 0 would make that long division throw.
     */
    private int duration;

    private TTSManager ttsManager = null;

    ////user settings (voice, whistle)
    private SharedPreferences sharedPref;

    ////Récupérer les infos
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Set by pause, info, previous, next and onPause. The timer reads it on every tick instead of
     * being stopped directly.
     */
    private boolean isPaused= false;
    /**
     * Set only by previous and next, together with isPaused. Continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue resumes from this value,
     * which is still 0 if no tick has stored one yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the user goes back to ExerciseTimerFragment5.
        ejercicio0Name = Dia03.ejercicio05;
        ejercicioName = Dia03.ejercicio06;
        ejercicioDesc = Dia03.desc06;
        ejercicioGif = Dia03.gif06;
        ejercicioVideo = Dia03.video06;

        ////Titre
        TextView titre = root.findViewById(R.id.titulo);
        titre.setText(ejercicioName);

        ////Image du muscle travaillé
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ////Modifiar una image
        ImageView ejer6= root.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ////Modifiar la altura d'une image
        ejer6.getLayoutParams().height = 100;

        ////Déclarer le variable pour l'envoyer à l'autre activité
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        ////Envoyer les infos à l'autre activité
        LinearLayout detail = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown. Coming back does not resume it; the user
        // has to press continue.
        detail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Stop Animation
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        ////Changer le texte
        TextView textPausa =  root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // on below line getting instance for shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia03.timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar is drawn mirrored, so it drains from the opposite side
        // as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "10" gives 10000. The product is
        // computed in int before boxing.
        long endMillis = new Long(duration*1000);

        ////Quand je clique sur le boutton pause
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop Animation
                gifImageView.stopAnimation();
                isPaused = true;

                // text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ////Quand je clique sur le boutton précédent
        ImageView anterior = root.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced. The running timer then
                // cancels on its next tick and never reaches its own onFinish, so it cannot load
                // exercise 6 on top of exercise 5.
                isPaused = true;
                isCanceled = true;

                // text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                ////Load exercicise 5
                ExerciseTimerFragment5 fragmentTimer5 = new ExerciseTimerFragment5();
                loadFragment(fragmentTimer5);
            }
        });

        ////Quand je clique sur le boutton suivant
        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The timer is stopped first, so this skip is the only transition to exercise 6.
                isPaused = true;
                isCanceled = true;
                // text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text =ejercicioName;
                    ttsManager.initQueue(text);
                }
                ////Load exercicise 6
                ExerciseTimerFragment6 fragmentTimer6 = new ExerciseTimerFragment6();
                loadFragment(fragmentTimer6);
            }
        });

        /////Boutton continuer
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // sonidos o voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continue Animation
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel at once.
                isPaused = false;
                isCanceled = false;

                // Countdown Timer restart
                long endMillis = timeRemaining;
                // The fresh timer starts from timeRemaining but still divides by the full
                // duration. The bar therefore resumes where it stopped: 4200 ms left of a 10 s
                // pause shows 42.
                new CountDownTimer(endMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // Runs only if the timer reaches zero without being paused; it loads
                    // ExerciseTimerFragment6
                    // without whistle or speech, unlike the first timer.
                    public void onFinish() {

                        // on to exercise 6
                        ExerciseTimerFragment6 fragmentTimer6 = new ExerciseTimerFragment6();
                        loadFragment(fragmentTimer6);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built.
        new CountDownTimer(endMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share of the pause as a percentage. With duration 10 the
                    // divisor is 100, so 7500 ms left gives 75.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Label, bar and timeRemaining keep the values from the last unpaused tick.
                    cancel();
                }
            }

            // Reached when the first timer runs out. It plays the optional whistle ("pito",
            // default true), speaks the exercise name, empties the bar, then loads exercise 6.
            public void onFinish() {
                // countdown finished
                boolean pito = sharedPref.getBoolean("pito", true); // default is true
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text =ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Ticks come every 100 ms, so the last one can leave a value on the bar (with
                // duration 1, 80 ms left gives 8). This clears it.
                progressBar.setProgress(0);

                // on to exercise timer 6
                ExerciseTimerFragment6 fragmentTimer6 = new ExerciseTimerFragment6();
                loadFragment(fragmentTimer6);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays halted until continue is
        // pressed, because isPaused remains set.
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
        // The countdown also stops when the screen is left, so it cannot run out and switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main without addToBackStack, so Back does not return to
     * this pause. getActivity() requires the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
