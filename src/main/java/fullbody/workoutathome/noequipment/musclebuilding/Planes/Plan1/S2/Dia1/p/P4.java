/*
 * Runs the rest countdown shown before the fourth exercise of this day. It reads the names,
 * description, gif and video for exercises three and four from static fields of Dia01ActTime, then
 * starts a timer of timePause seconds that updates a label and a progress bar and finally replaces
 * this fragment with M4. The pause button, the info panel and onPause set isPaused, which the
 * running timer checks on every tick before cancelling itself. Continuar builds a fresh timer from
 * timeRemaining, which every tick keeps current, so the countdown resumes where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    /**
     * Default shared preferences. The "voz" key gates every TTS cue and the "pito" key gates the
     * whistle, and both count as true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name comes from the previous exercise's field and is spoken only when the left
     * arrow is pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;

    private GifImageView gifImageView;
    /**
     * Both timers and all the buttons share these flags, and a timer that sees either of them set
     * cancels itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, rewritten on each tick that is not cancelled. It stays 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0;

    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia01ActTime's static fields must be filled before this view is built. Suffix 03 is the
        // previous exercise and 04 the one this rest leads into.
        ejercicio0Name = Dia01ActTime.ejercicio03;
        ejercicioName = Dia01ActTime.ejercicio04;
        ejercicioDesc = Dia01ActTime.desc04;
        ejercicioGif = Dia01ActTime.gif04;
        ejercicioVideo = Dia01ActTime.video04;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Load animated gif using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params take this height in pixels.
        imagen.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they stood when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the detail screen is open, so the rest cannot run out
                // behind it. The countdown only restarts through continuar.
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

        TextView siguenteText = view.findViewById(R.id.textPausa);
        siguenteText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain whole number.
        // For example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long. For example, 30 gives 30000.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag, so the timer stops on its next tick and leaves timeRemaining
        // for continuar to resume from.
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself instead of finishing and
                // loading M4 over the M3 loaded below.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(view1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // The resumed timer starts from timeRemaining. Its onFinish only loads M4, without the
            // whistle or spoken name that the first timer's finish gives.
            CountDownTimer mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf((millisUntilFinished / 1000)));
                        // The bar value is proportional to the time left. With duration 30, 30000
                        // ms gives 30000 / 300 = 100 and 15000 ms gives 50, so the value falls
                        // from 100 to 0.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    loadFragment(new M4());
                }
            };
            mCountDownTimer.start();
        });

        // The first timer starts as soon as the view is created and runs the full durationMillis,
        // with 100 passed as its interval.
        CountDownTimer mCountDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // On a natural end the fragment whistles and speaks the next exercise's name, each
                // only if its preference allows. It then empties the bar and moves on to M4.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Start the animation when the fragment is visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the animation when the fragment is paused
        // Leaving the screen stops the countdown. onStart restarts only the gif, not the timer.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The transaction
        // replaces whatever occupies content_main, and commit schedules the change rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
