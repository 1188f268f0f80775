package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M13;

public class P13 extends Fragment {

    /**
     * Default shared preferences; the "voz" and "pito" keys, both read with a default of true,
     * turn spoken cues and the whistle on or off.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds from M6_2Activity.timePause; it also sets the scale of the
     * progress percentage.
     */
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause; each timer checks it on every tick and
     * cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so the timer of a screen being replaced stops
     * updating its views; continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; continue restarts the count from here, so the
     * label resumes where it stopped.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicio0Name;

    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (12), spoken when the left button goes back to
        // M12; ejercicioName is the exercise that follows this rest.
        ejercicio0Name = M6_2Activity.ejercicio12;
        ejercicioName = M6_2Activity.ejercicio13;

        ejercicioDesc = M6_2Activity.desc13;
        ejercicioGif = M6_2Activity.gif13;
        ejercicioVideo = M6_2Activity.video13;

        TextView titulo = (TextView) vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's icon in the layout by tinting it and setting its height to
        // 100 pixels before the first layout pass.
        ImageView ejerImage = vista.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures, taken when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Info halts the GIF and the countdown before opening the detail screen; it speaks
                // nothing, and the count only restarts through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gif);
                detail.putExtra("video", video);
                startActivity(detail);
            }
        });

        TextView pausa = vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws; it must also be above
        // zero, because onTick divides by duration * 10.
        duration = Integer.parseInt(M6_2Activity.timePause);

        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Turned half a circle, so the falling progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms.
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        ImageView pausaButton = vista.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing stops the animation and the count and says sn_pause only when "voz" is
                // on.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so this fragment's timer stops touching its
                // views on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String nombreLeft = ejercicio0Name;
                    ttsManager.initQueue(nombreLeft);
                }
                // Returns to exercise 12 after speaking that exercise's name.
                loadFragment(new M12());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuts the rest short and goes straight to exercise 13, announcing it first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String nombreRight = ejercicioName;
                    ttsManager.initQueue(nombreRight);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                // Restarts the animation and clears both flags so the new timer's ticks are not
                // ignored.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with a new timer starting at timeRemaining, because the first one
                // cancelled itself when paused. When this one finishes it only loads M13, without
                // the whistle and spoken name that the first timer's finish gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Percentage left: with duration 20 the divisor is 200, so 20000 ms
                            // gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // First countdown over the whole rest, started at view creation; while neither flag is set
        // it updates the label, bar and timeRemaining, and otherwise it cancels itself.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 7900 ms shows 7.
                    textView.setText(String.valueOf(secondsRemaining));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle first, then the spoken exercise name, each behind its own preference
                // that is on by default.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Sets the bar to empty, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

        countDownTimer.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays again whenever the fragment becomes visible, but a countdown halted by
        // onPause keeps waiting for continue.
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
        // Leaving the screen stops the countdown on its next tick; it does not resume by itself
        // when the fragment returns.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment into R.id.content_main of the host activity; getActivity() must
        // be non-null, so it has to be called while this fragment is attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
