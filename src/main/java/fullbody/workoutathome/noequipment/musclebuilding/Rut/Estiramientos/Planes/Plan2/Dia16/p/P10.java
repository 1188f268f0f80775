/*
 * Runs the rest countdown that comes before exercise 10 of the Dia16 routine. It reads that
 * exercise's name, description, GIF, video and the pause length from static fields of Dia16.
 * onCreateView builds the screen and starts a countdown whose ticks update the timer text, the
 * progress bar and timeRemaining. The pause, info, previous, next and continue controls, together
 * with onPause, steer that countdown only through the shared isPaused and isCanceled flags. When a
 * countdown ends, or previous or next is pressed, loadFragment swaps content_main to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are shared by every countdown and control. A running countdown cancels itself at
     * its next tick once either flag is true, and only the continue control sets them back to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left, recorded at each live tick. Continue resumes from this value,
     * so it is still 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name;
    String ejercicioVideo;

    public P10() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The values come from static Dia16 fields that are filled elsewhere. ejercicio0Name is
        // exercise 9, spoken when going back; the other four describe exercise 10, which this
        // pause leads into.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view asynchronously; onStart, onStop and onPause
        // then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView icon = rootView.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 icon dark red and sets its layout height to 100 pixels. Changing the
        // params field directly takes effect because the view has not been laid out yet.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // These are final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and flags the countdown to cancel at its
                // next tick, so the user resumes with continue after coming back.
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

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a whole number of seconds, otherwise parseInt throws
        // NumberFormatException. It must also be nonzero, because duration is a divisor in the
        // tick progress formula.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the falling progress drains from the opposite
        // end.
        progressBar.setRotation(180f);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Total pause in milliseconds: for example, a timePause of "20" gives 20000.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only sets the flag. The running countdown cancels itself at its next tick,
                // and timeRemaining keeps the time that was left.
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech stays on unless the "voz" preference is false; the same check gates every
                // spoken prompt in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before navigating makes this fragment's countdown cancel at
                // its next tick instead of later loading M10 over the screen the user chose.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }

                // Going back loads M9 and announces the previous exercise's name.
                loadFragment(new M9());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // Skipping the rest goes straight to M10, the same fragment that the end of the
                // countdown loads, and announces the upcoming exercise.
                loadFragment(new M10());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time recorded at the last live tick, not from the full
                // duration.
                long millisInFuture = timeRemaining;

                // A fresh countdown takes over from the cancelled one and uses the same flags,
                // timeRemaining and progress formula. Its end only loads M10, with no whistle and
                // no spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        int progress;

                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the percentage of the pause still left: with duration
                            // 20, 15000 ms left gives 15000 / 200 = 75.
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M10());
                    }
                }.start();

            }
        });


        // This first countdown starts as soon as the view is created and runs over the full pause
        // length, with 100 passed as the interval.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                int progress;

                // Cancellation is checked here rather than done by the controls, because they hold
                // no reference to the timer.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // Empties the bar, because the last tick can leave it above zero before the switch
                // to M10.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation whenever the fragment becomes visible, but not the countdown.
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
        // Leaving the screen pauses the countdown, and only continue starts it again.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. getActivity() is
     * dereferenced, so this fragment must still be attached when a click or timer callback calls
     * it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit(); // save the changes
    }
}
