/*
 * Runs the timed rest before the fifth exercise of the routine. It shows that exercise's title and
 * GIF, counts down the pause length from Time03Act, and then hands over to M5 in content_main. The
 * listeners and countdown timers coordinate through isPaused, isCanceled and timeRemaining instead
 * of holding a timer reference. Each tick checks the flags and cancels the timer once either is
 * set, and continue starts a new timer from the time saved on the last unpaused tick. Moving back
 * to M4 or forward to M5 always goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise (ejercicio04), announced on the back button; the
     * rest describe the fifth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also the divisor base for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, onPause and navigation set isPaused; only navigation sets isCanceled. Either
     * flag makes a running timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that ran while not paused, so it keeps the last time shown on screen.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Pulled from static fields on Time03Act, which must already hold values when this view is
        // created.
        ejercicio0Name = Time03Act.ejercicio04;
        ejercicioName = Time03Act.ejercicio05;
        ejercicioDesc = Time03Act.desc05;
        ejercicioGif = Time03Act.gif05;
        ejercicioVideo = Time03Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Marcar el ejercicio actual
        ImageView ejerImage = view.findViewById(R.id.ejer5);
        // Highlights the fifth step indicator in red and sets its height to 100 pixels to show the
        // current position.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies that the info listener captures for the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the rest; coming back does not resume it until continue
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        final TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos los segundos de pausa
        String timeM = Time03Act.timePause;
        // A timePause value that is not a plain integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(timeM);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite side as progress
        // decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Iniciar TTS
        ttsManager = new TTSManager();
        // The TTS manager is set up here because the listeners and onFinish queue speech through
        // it later.
        ttsManager.init(getContext());

        // For example, a 20 second pause becomes 20000 ms.
        long millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Just flags the pause; the countdown cancels itself on its next tick, keeping
                // timeRemaining for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //Hay que cambiar el estado a pause
                // Setting isCanceled stops the current timer before it can finish and load M5 on
                // top of the fragment the user chose.
                isCanceled = true; //Hay que cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Announces the previous exercise's name and returns to M4.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //Hay que cambiar el estado a pause
                isCanceled = true; //Hay que cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause, announces the fifth exercise and opens M5.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags before starting matters: the new timer's first tick would
                // otherwise cancel it.
                isPaused = false; //Hay que cambiar el estado a play
                isCanceled = false; //Hay que iniciar el temporizador

                // Continues from the saved time, so a rest paused at 8,300 ms left resumes at
                // 8,300 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the remaining time onto 0–100. With duration 20, 20000 / 200 =
                            // 100 at the start and 5000 / 200 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The resumed timer moves to M5 without the whistle or spoken name that
                        // the first timer's finish plays.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown starts immediately when the view is created.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds label truncates, so 4,900 ms left shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Each cue plays unless its preference, "pito" for the whistle or "voz" for voice,
                // is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero, since the last tick may not have reached it.
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a paused countdown stays paused.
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
        // Stops the countdown whenever the fragment leaves the foreground; continue is the only
        // way to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){

        // Replaces the current fragment in the host activity's content_main; commit queues the
        // change rather than applying it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
