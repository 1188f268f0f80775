/*
 * Shows the rest countdown before the second exercise of the Dia21 plan. The exercise's name,
 * description, GIF and video come from static fields of Dia21, and the rest length in seconds
 * comes from Dia21.timePause. onCreateView wires the buttons and starts a CountDownTimer that
 * ticks every 100 ms, updating the seconds label, the progress bar and timeRemaining. Button
 * handlers only set the shared isPaused and isCanceled flags, and a running timer calls cancel()
 * on itself on its next tick once either is true. Continue starts a fresh timer from
 * timeRemaining, any finished timer replaces the screen with M2, and left and right replace it at
 * once with ExerciseTimerFragment or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M2;

public class P2 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreateView; every spoken cue on this screen goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it sets both the starting time and the divisor that scales the
     * progress bar.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; a running timer that sees it true cancels
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which also leave the screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continue resumes from; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // P3 inflates the same layout, so only the text, GIF, icon and navigation targets set here
        // tell the two screens apart.
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise, so the left button can announce it while
        // going back to ExerciseTimerFragment.
        ejercicio0Name = Dia21.ejercicio01;
        // All fields use the 02 suffix of Dia21, so this screen always shows the second exercise.
        ejercicioName = Dia21.ejercicio02;
        ejercicioDesc = Dia21.desc02;
        ejercicioGif = Dia21.gif02;
        ejercicioVideo = Dia21.video02;

        TextView textViewTitle = rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the image; the animation is started and stopped separately in onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewicon = rootView.findViewById(R.id.ejer2);
        imageViewicon.setImageResource(R.drawable.ic_ejercicios);
        // The height is written into the view's existing layout params object, in pixels.
        ViewGroup.LayoutParams params = imageViewicon.getLayoutParams();
        params.height = 100;
        imageViewicon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Final copies let the anonymous info listener capture the values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details also pauses the countdown, and nothing resumes it on return, so
                // the user has to press continue.
                isPaused = true;
                Intent detailsIntent = new Intent(getContext(), DetailActCls.class);
                detailsIntent.putExtra("titulo", title);
                detailsIntent.putExtra("desc", desc);
                detailsIntent.putExtra("gif", gif);
                detailsIntent.putExtra("video", video);
                startActivity(detailsIntent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Two keys are read here: voz for spoken cues and pito for the whistle, both defaulting to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause of "20" gives 20 seconds; parseInt throws NumberFormatException for anything
        // that is not a plain integer.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as its value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is formed in int arithmetic and then widened to long, e.g. 20 seconds gives
        // 20000 ms.
        long time = duration * 1000;

        ImageView imageView = rootView.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops on its next tick and timeRemaining keeps
                // the last value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView1 = rootView.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of going on to M2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView imageView2 = rootView.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise this rest leads into, the same name spoken when the
                    // countdown ends normally.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and moves straight to M2.
                loadFragment(new M2());
            }
        });

        ImageView imageView1Cnt = rootView.findViewById(R.id.continuar);
        imageView1Cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Pausing at 7,340 ms left restarts a 7,340 ms timer, while duration stays
                // unchanged so the bar keeps the same scale.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path goes to M2 without the
                        // whistle or the spoken name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Start timer
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are the only link between the buttons and this timer, which stops
                // itself here rather than being cancelled by reference.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4,950 ms left shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Dividing remaining milliseconds by duration*10 gives 100 down to 0: with
                    // duration 20, 20000/200 = 100 at the start and 10000/200 = 50 halfway.
                    int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);

                    // Saved on every running tick so continue can restart from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared explicitly because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag; only continue restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding a back stack entry, so Back does not
     * return here; getActivity() must not be null, so it is only valid while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
