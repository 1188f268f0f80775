/*
 * Counts down the rest before the exercise stored in Dia12 as ejercicio06. onCreateView reads that
 * exercise's name, description, gif and video from static Dia12 fields, fills the layout, and
 * starts a timer of Dia12.timePause seconds that refreshes a seconds counter and a progress bar
 * every 100 ms. No code outside a timer cancels it; the shared isPaused and isCanceled flags make
 * each onTick cancel its own timer, and timeRemaining lets the continue button start a new timer
 * from the last tick. Finishing, or tapping next or previous, replaces this fragment with M6 or
 * M5, with speech and whistle gated by preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia12.timePause; it also scales the progress
     * value in every onTick.
     */
    private int duration;
    /**
     * Name of the preceding exercise (Dia12.ejercicio05), spoken only when the previous button is
     * tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, previous, next and onPause; every onTick reads it and cancels its own
     * timer instead of anything stopping the timer here. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by previous and next so the running timer stops updating views once the fragment is
     * being replaced; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds stored by onTick; the continue button starts its new timer from
     * this value, so it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read through the fully qualified Dia12 name, which is the same class as the imported
        // Dia12 used on the next lines.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12.ejercicio05;
        ejercicioName = Dia12.ejercicio06;
        ejercicioDesc = Dia12.desc06;
        ejercicioGif = Dia12.gif06;
        ejercicioVideo = Dia12.video06;


        TextView ejercicioTitle = root.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif source string into the view; onStart, onStop, onPause and the
        // buttons then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar color del ImageView y definir tamaño para todos iguales

        ImageView ejercicioIcon = root.findViewById(R.id.ejer6);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, set inside onCreateView before the first layout pass, so no extra
        // relayout call is made.
        ejercicioIcon.getLayoutParams().height = 100;

        // Definir intent del boton

        final String titu = ejercicioName;
        // Final local copies, captured by the info listener below.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen leaves the countdown paused; returning does not resume
                // it, only the continue button does.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                // The extras keys titulo, desc, gif and video carry the exercise data to
                // DetailActCls.
                startActivity(myIntent);
            }
        });

        // Definir texto de descanso y prepararse

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener la duración del descanso del día 12
        duration = Integer.parseInt(Dia12.timePause);

        // Obtener el ProgressBar

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value falls from 100 toward
        // 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS manager per fragment instance, shared by every spoken cue below.
        ttsManager.init(getContext());

        // Crear un objeto CountDownTimer con la duración en milisegundos
        long durationMillis = (duration * 1000);




        // Boton pausar temporizador

        ImageView PauseTime = root.findViewById(R.id.pausa);
        PauseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; the running timer sees the flag on its next
                // tick and cancels itself, while timeRemaining keeps the last stored value.
                isPaused = true; // set the flag to pause the timer

                // The "voz" preference defaults to true, so speech stays on unless it was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)){

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
            }
        });

        // Boton retroceder ejercicio

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the replacement so the old timer's next onTick cancels
                // it instead of writing to views of a fragment being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){

                    // Announces the exercise the screen goes back to, the one in ejercicio05.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());
            }
        });


        // Boton adelantar ejercicio

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){

                    // Announces the upcoming exercise, the same cue the first timer's onFinish
                    // speaks.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());
            }
        });


        // Boton desbloquear temporizador
        ImageView button1 = root.findViewById(R.id.continuar);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, so its first onTick updates
                // the views; a timer that already cancelled itself stays stopped.
                isPaused = false; // set the flag to false to allow the timer to continue running
                isCanceled = false;

                // continue the timer from the remaining time

                long remainingTime = timeRemaining;
                // Counts down from timeRemaining, not the full pause. Example: paused at 12,400 ms
                // with duration 30, it resumes showing 12 and a progress of 41.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // check the flag to pause or cancel the updates
                            // Update TextView with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update ProgressBar with remaining time
                            int newProgress = (int) (millisUntilFinished  / (duration * 10));
                            // Progress is the remaining share of the pause as a percentage,
                            // millisUntilFinished / (duration * 10). With duration 30, 30,000 ms
                            // gives 100 and 15,000 ms gives 50, so values run from 100 down to 0.
                            progressBar.setProgress(newProgress);

                            // Update remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how pause, info, previous, next and
                            // onPause take effect, on the first tick after the flag changes.
                            this.cancel(); // stop the timer when it's paused or canceled
                        }
                    }

                    // This finish path goes straight to M6, without the whistle, the spoken name
                    // or the bar reset done by the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        // Call loadFragment when the timer finishes

                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });


        // The first timer runs for duration * 1000 ms, ticking every 100 ms. Example: timePause
        // "30" gives 30,000 ms; integer division then shows 29,950 ms as 29.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // check the flag to pause or cancel the updates
                    // Update TextView with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // Update ProgressBar with remaining time
                    int newProgress = (int) (millisUntilFinished  / (duration * 10));
                    // Same percentage formula as the resumed timer, so both keep the bar on one 0
                    // to 100 scale.
                    progressBar.setProgress(newProgress);

                    // Update remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel(); // stop the timer when it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays and then the exercise name is queued, each gated by its own
                // preference, both defaulting to true.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)){

                    ttsManager.initQueue(ejercicioName);
                }
                // Resetear progressbar
                progressBar.setProgress(0);

                // Call loadFragment when the timer finishes
                loadFragment(new M6());
            }
        };
        // Starts as soon as the view is built, so the rest counts down without any tap.
        countDownTimer.start(); // Iniciar el temporizador


        //regresa el view del fragmento
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment starts again but leaves isPaused unchanged, so a
        // paused countdown stays paused.
        gifImageView.startAnimation();
    }

    //Al parar la pantalla, parar el gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag; coming back does not
        // clear it, so the user must tap continue.
        isPaused = true;
    }
    /**
     * Replaces whatever fills R.id.content_main in the host activity with the given fragment; it
     * calls getActivity() directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than running it immediately.
        transaction.commit();
    }

}
