/*
 * Shows the rest period that leads into the exercise stored in Ent08Act's slot 04, using the same
 * layout and the same timer logic as the other pause screens. One int, duration, drives both the
 * countdown length and the progress scale. Two flags shared by every click handler and timer,
 * isPaused and isCanceled, stop whichever timer is live, because each timer checks them on every
 * tick. timeRemaining carries the position across a pause, so a resume continues where the last
 * live tick left off. Button taps and timer completions all leave the screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.ExerciseTimerFragment4;

/**
 * Rest screen shown before the fifth exercise of the Ent08 sequence. It counts down the pause,
 * then replaces itself with ExerciseTimerFragment4. The left and right arrows jump to M3 or ExerciseTimerFragment4 at once.
 */
public class P4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest, taken from Ent08Act.timePause. A value of 20, for example, yields a 20000
     * ms countdown and a progress divisor of 200.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Title of the exercise before this rest, read out by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Shared stop signal. Any timer that sees it on a tick cancels itself, so at most the view is
     * left showing the last tick's values.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Zero until the first live tick; afterwards it holds the milliseconds left at the most recent
     * unpaused tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The indices here are one higher than on the previous pause screen: slot 03 is behind the
        // user and slot 04 is ahead.
        ejercicio0Name = Ent08Act.ejercicio03;
        ejercicioName = Ent08Act.ejercicio04;
        ejercicioDesc = Ent08Act.desc04;
        ejercicioGif = Ent08Act.gif04;
        ejercicioVideo = Ent08Act.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fourth marker in the step row: red tint and a fixed 100-pixel height.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        // Crear variables locales para acceder desde el onClick
        String tituloStr = ejercicioName;
        String descStr = ejercicioDesc;
        String gifStr = ejercicioGif;
        String videoStr = ejercicioVideo;

        // Agregar un evento de clic al elemento LinearLayout
        LinearLayout linearLayoutInfo = root.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening the detail screen, and passes the
        // title, description, GIF and video as string extras under fixed keys.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloStr);
                intent.putExtra("desc", descStr);
                intent.putExtra("gif", gifStr);
                intent.putExtra("video", videoStr);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw here, so the view is never returned.
        duration = Integer.parseInt(Ent08Act.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flips the bar so it empties toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisec = (duration * 1000);

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap sets isPaused, and the timer then cancels itself on its next tick. The
                // GIF is stopped immediately, and a spoken pause cue plays when the "voz" setting
                // is on.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsBreak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsBreak);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current timer on its next tick, so it does not keep
                // writing to the label after M3 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsBreak = ejercicio0Name;
                    ttsManager.initQueue(ttsBreak);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: it announces the upcoming exercise and goes
                // straight to ExerciseTimerFragment4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsBreak = ejercicioName;
                    ttsManager.initQueue(ttsBreak);
                }
                loadFragment(new ExerciseTimerFragment4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Reads "voz" each time it is needed, so a settings change applies without
                    // rebuilding the screen.
                    if (sharedPref.getBoolean("voz", true)) {
                        String ttsBreak = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(ttsBreak);
                    }

                    // Clearing both flags lets the new timer below tick. Any earlier timer stays
                    // stopped because it cancelled itself while a flag was true.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Resumes from timeRemaining with the same 100 ms interval. On completion it
                    // opens ExerciseTimerFragment4 with no whistle or voice.
                    new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Ajusta el progreso en función del tiempo transcurrido
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                cancel();
                            }
                        }

                        public void onFinish() {
                            loadFragment(new ExerciseTimerFragment4());
                        }
                    }.start();
            }
        });


        // Main countdown for the full rest, started immediately and not tied to any button.
        new CountDownTimer(milisec, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Ajusta el progreso en función del tiempo transcurrido
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When the rest runs out, the whistle plays if "pito" is on and the next exercise's
            // name is spoken if "voz" is on. The bar is then set to 0 before
            // ExerciseTimerFragment4 replaces the screen.
            public void onFinish() {
                // Sonidos
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsBreak = ejercicioName;
                    ttsManager.initQueue(ttsBreak);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation. The countdown still needs the continue button after a
        // pause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment loses the foreground, so the rest does not
        // run out unseen. The user resumes it with the continue button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main in place of this one, through the host activity's
     * fragment manager. The transaction is committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
