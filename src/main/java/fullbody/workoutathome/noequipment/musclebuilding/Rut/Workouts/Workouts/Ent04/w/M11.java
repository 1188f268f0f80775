/*
 * Runs the timed screen for the exercise held in Ent04Activity's "11" fields: it shows the name
 * and GIF and counts down timeSerie seconds on a text label and a rotated progress bar. One shared
 * isPaused flag coordinates everything, since any running timer reads it on each tick and cancels
 * itself, leaving the time left in timeRemaining; continuar then starts a new timer from that
 * value. Left exits to a new P11, speaking the current exercise's name, and right exits to a new
 * P12, speaking the next one. Reaching zero follows right's route after an optional whistle, with
 * both sound cues controlled by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per countdown from Ent04Activity.timeSerie; used both for the starting time
     * and as the progress scale, so zero is not usable.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, onPause, left and right; the timer reacts on its next tick by
     * cancelling itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only on the two exits; continuar lowers it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; continuar starts its timer from this many milliseconds, 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Depends on Ent04Activity having filled its static fields for exercise 11 and 12 before
        // this fragment's view is created.
        ejercicio = Ent04Activity.ejercicio11;
        desc = Ent04Activity.desc11;
        gif = Ent04Activity.gif11;
        video = Ent04Activity.video11;
        ejercicioNext = Ent04Activity.ejercicio12;

        // Aquí puedes inicializar tu vista
        TextView ejercicioView = view.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);
        // Inicializar el GifImageView y cargar el GIF de manera asíncrona usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for the info listener, holding the values read when the view was built.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;

        // Shows ic_tool_8 on the ejer11 view; the height below is in pixels, as LayoutParams sizes
        // always are.
        ImageView ejer1 = view.findViewById(R.id.ejer11);
        int imageResource = R.drawable.ic_tool_8;
        ejer1.setImageResource(imageResource);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Pauses before opening the details, and the countdown stays paused after returning until
        // continuar is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent to navigate to DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass any necessary extras to the DetailActCls activity
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);

                // Start the DetailActCls activity
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt rejects non-numeric text with NumberFormatException.
        duration = Integer.parseInt(Ent04Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, since the previous one cancelled itself when it
        // saw the pause flag.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Retomar el temporizador con el tiempo restante
                long newDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 60-second duration gives a divisor of 600, so 30000 ms left sets
                            // progress to 50 and 60000 ms sets 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView; it is in place before any click can
                    // run this.
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The pause takes effect at the timer's next tick, which cancels it and leaves
                // timeRemaining unchanged.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Left exits to P11 and speaks the current exercise's name, while right exits to P12 with
        // the next name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself at its next tick, so its
                // onFinish cannot load another fragment over the one swapped in here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                P11 pauseFragment = new P11();

                // Cargar el fragmento de pausa como el nuevo fragmento
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same shutdown as left, with ejercicioNext spoken and P12 loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                P12 pauseFragment = new P12();

                // Cargar el fragmento de pausa como el nuevo fragmento
                loadFragment(pauseFragment);
            }
        });

        // Obtener la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar drain toward the opposite edge as progress drops from 100 to
        // 0.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);

        // Initialised before the first timer starts, so onCountdownFinish can rely on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted in int arithmetic before widening: 60 seconds becomes 60000 ms.
        long newDuration = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 59999 ms left shows "59".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment starts, without touching the paused countdown.
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausar la animación del GIF y el temporizador
        gifImageView.stopAnimation();
        // Pauses the timer through the shared flag; no lifecycle callback clears it again.
        isPaused = true;

    }

    /**
     * Reached from the onFinish of the timer that hits zero. It zeroes the bar, whistles when
     * "pito" is true, speaks pausa plus the next exercise when "voz" is true (both default true),
     * then loads P12.
     */
    private void onCountdownFinish() {
        // El temporizador ha terminado
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String textToSpeak = getResources().getString(R.string.pausa);
            // The exercise name is appended right after the pausa text, with no separator added
            // here.
            textToSpeak += ejercicioNext;
            ttsManager.initQueue(textToSpeak);

        }

        P12 pauseFragment = new P12();

        // Cargar el fragmento de pausa como el nuevo fragmento
        loadFragment(pauseFragment);

    }

    /**
     * Replaces the content of the host activity's content_main container. It needs an attached
     * fragment, because getActivity() is dereferenced, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
