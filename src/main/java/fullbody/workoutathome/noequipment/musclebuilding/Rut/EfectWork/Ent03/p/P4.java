/*
 * Runs the rest countdown shown before an exercise. It takes that exercise's name, description,
 * GIF and video, plus the rest length in seconds, from static fields of Ent03Act, shows them, and
 * counts down while updating a text view and a rotated progress bar. All click handlers and timers
 * share the flags isPaused and isCanceled. A running timer checks them on every tick and cancels
 * itself once either is set, and timeRemaining keeps the last remaining time so the continue
 * button can resume. A finished countdown or an arrow press replaces this fragment in content_main
 * with M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M4;

public class P4 extends Fragment {

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name read from Ent03Act.ejercicio03, spoken when the left arrow goes back to M3.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent03Act.timePause; it sets the first timer's
     * length and is the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a timer that sees it true on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this; continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until such a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data from Activity
        ejercicio0Name    = Ent03Act.ejercicio03;
        ejercicioName     = Ent03Act.ejercicio04;
        ejercicioDesc     = Ent03Act.desc04;
        ejercicioGif      = Ent03Act.gif04;
        ejercicioVideo    = Ent03Act.video04;

        TextView text_titulo = view.findViewById(R.id.titulo);
        text_titulo.setText(ejercicioName);
        // Reproducir los gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif directly into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams(); layoutParams.height = 100; // Asignar el valor de alto en píxeles

        // Locals the anonymous click listener below can capture.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The countdown is paused before the details open; onPause sets isPaused as well, so after
        // returning the count stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account GIF and Timer
                gifImageView.stopAnimation();
                isPaused = true;
                // Open the exercise details
                Intent i = new Intent (getContext(), DetailActCls.class);
                // Values reach the details screen under the keys titulo, desc, gif and video.
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // "Preaprate" text
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Voice and Sound : Available from Menu ACtivities
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ProgressBar : Time availbale from Exercise Activity
        String timerPause = Ent03Act.timePause;
        // Convert from String to Number
        duration = Integer.parseInt(timerPause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar fills and empties from the opposite side as the progress value falls.
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados

        // Inicializar la referencia al TextView
        textView  = view.findViewById(R.id.timer);
        // Se crea la instancia del TTSManager
        ttsManager = new TTSManager();
        // Initialised before any handler or timer queues speech on it.
        ttsManager.init(getContext());

        // Inicializar el temporizador con la duración especificada
        long timerDuration = duration * 1000; // segundos a milisegundos

        // PAUSE BUTTON
        ImageView pause_divice = view.findViewById(R.id.pausa);
        // Only the GIF and the flag change here; the running timer sees the flag on its next tick
        // and cancels, leaving timeRemaining for continue.
        pause_divice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account GIF and Timer
                gifImageView.stopAnimation();
                isPaused = true;
                // Sound Device
                if(sharedPref.getBoolean("voz",true)) {
                    // Spoken only while the "voz" preference is on, its default.
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
            }
        });

        // BACK EXCERISE BUTTON
        ImageView left = view.findViewById(R.id.left);
        // With both flags set, the running timer cancels on its next tick rather than touching
        // this view after the replace.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound passing
                if(sharedPref.getBoolean("voz",true)) {
                    // Says the previous exercise's name before going back to M3.
                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M3());
            }
        });

        // NEXT EXCERISE BUTTON
        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early in the same way as the left arrow: it stops the timers, names this
        // exercise and moves on to M4.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound passing
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M4());
            }
        });

        // CONTINUE BUTTON
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer starting at timeRemaining, since the earlier one cancelled
        // itself when it saw the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound continue
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
                // Account GIF and Timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than the full duration; a pause before the
                // first tick leaves it at 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso del temporizador y establecerlo en el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is remaining milliseconds over duration*10, which is the
                            // percentage of the rest left. For example, duration 30 s with 9000 ms
                            // left gives 9000 / 300 = 30.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Self-cancel after a pause or arrow; the handlers keep no reference
                            // to this timer and rely on this check.
                            this.cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        // No whistle or voice here, unlike the first countdown's finish; it goes
                        // straight to M4.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // COUNT DOWN + SOUND
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown starts when the view is built, running duration*1000 ms with
                // 100 ms given as the tick interval.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso del temporizador y establecerlo en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }else {
                    // After this timer cancels, the count restarts only through continue.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on (default true); the voice then
                // announces this exercise.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                // Sound continue
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                // Clears the bar, since the final tick may leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen also pauses the count, so the timer cancels on its next tick and needs
     * continue to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces content_main with the given fragment without a back-stack entry; commit schedules
     * the change instead of running it immediately.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
