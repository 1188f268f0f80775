/*
 * Runs the rest screen that comes before the exercise held in M5_4Activity's ejercicio13 fields,
 * counting down the timePause length and then replacing itself with M13. A CountDownTimer ticking
 * every 100 ms updates the seconds label and the progress bar, and saves the milliseconds left in
 * timeRemaining. The controls and onPause stop it only indirectly, by setting isPaused or
 * isCanceled, which the timer reads at the start of each tick and then cancels itself. The
 * continue button starts a new timer from timeRemaining. The previous and next controls jump to
 * M12 or M13 and speak the matching exercise name when the "voz" preference allows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M13;

public class P13 extends Fragment {

    //Pause
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Preceding exercise name (ejercicio12), spoken when stepping back to M12.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in seconds from M5_4Activity.timePause; used for the initial timer length and
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, previous, next or onPause; a timer that reads it cancels on that
     * tick, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, which also replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick, and the start length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read once per view creation; the fields keep these values even if the statics change
        // afterwards.
        this.ejercicio0Name = M5_4Activity.ejercicio12;
        this.ejercicioName = M5_4Activity.ejercicio13;
        this.ejercicioDesc = M5_4Activity.desc13;
        this.ejercicioGif = M5_4Activity.gif13;
        this.ejercicioVideo = M5_4Activity.video13;

        TextView textViewNombre = view.findViewById(R.id.titulo);
        textViewNombre.setText(ejercicioName);

        //Pause
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // A height of 100 raw pixels, not dp, written into the existing layout params.
        imageView.getLayoutParams().height = 100;

        // Final locals for the anonymous info listener to pass as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearForm = view.findViewById(R.id.info);
        linearForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details freezes the gif and the countdown until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = (TextView) view.findViewById(R.id.textPausa);
        textViewPausa.setText(getString(R.string.preparate));

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for text that is not a decimal integer.
        duration = Integer.parseInt(M5_4Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication, then widening, e.g. 45 seconds becomes 45000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick, and timeRemaining holds what was left for
                // continue.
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
                isPaused = true;
                // Setting the flags first makes this screen's timer cancel on its next tick
                // instead of reaching onFinish and loading M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The next-exercise cue speaks the same name that the natural end of rest
                    // speaks.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Flags are cleared before the new timer starts, otherwise it would cancel on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer of timeRemaining ms, e.g. 8300 ms if paused then; on finish
                // it loads M13 without the whistle or the spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining percentage, computed as in the first timer below.
                        int duration_ = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(duration_);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts as the view is created.
        new CountDownTimer(durationMillis, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Cancelling inside onTick is the only way the shown code stops a timer; returning
                // leaves the label and timeRemaining as they were.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 999 ms left shows 0.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millis / (duration * 10) = millis * 100 / (duration * 1000), e.g. 20 s with 5000
                // ms left gives 5000 / 200 = 25.
                int duration_ = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(duration_);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name, and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    //Pause
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown waits for the continue button because isPaused
        // is still true after onPause.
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
        // Marks the countdown paused so it cancels on its next tick while this screen is not in
        // the foreground.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main through the attached activity's manager and commits
     * without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
