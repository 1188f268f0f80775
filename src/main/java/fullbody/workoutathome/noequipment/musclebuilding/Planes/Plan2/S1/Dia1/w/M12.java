/*
 * Runs one timed exercise screen. It reads the title, description, GIF and video fields numbered
 * 12, and the title numbered 13, from static fields of Dia01ActTime, shows the GIF through Glide,
 * and starts a countdown of Dia01ActTime.timeSerie seconds when the view is built. Every tick
 * updates the seconds label and progress bar and saves the remaining milliseconds. The shared
 * isPaused and isCanceled flags make any running timer cancel itself on its next tick, and the
 * continue button chains a new timer from the saved value. On completion, or when left or right is
 * tapped, R.id.content_main is replaced by a new P13 or P12, with whistle and spoken cues gated by
 * the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Used for the first timer's length and as the progress divisor, so it must be non-zero.
     */
    private int duration; // duración inicial en segundos
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    /**
     * Set by pause, info, navigation and onPause; a running timer checks it on every tick and
     * cancels itself rather than updating views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * The latest remaining-millisecond value from an active tick; it is 0 before the first tick
     * and is the length the continue button's timer starts from.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once during view creation, so later changes to these static fields do not show up
        // on this screen.
        ejercicio = Dia01ActTime.ejercicio12;
        desc = Dia01ActTime.desc12;
        gif = Dia01ActTime.gif12;
        video = Dia01ActTime.video12;
        ejercicioNext = Dia01ActTime.ejercicio13;
        TextView texto = rootView.findViewById (R.id.titulo);
        texto.setText (ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured by the info listener below with the values as they are at this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageEj = (ImageView) rootView.findViewById (R.id.ejer12);
        imageEj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageEj.getLayoutParams();
        // A LayoutParams height is in pixels, so the image is 100 px tall regardless of density.
        layoutParams.height = 100;

        final LinearLayout linearInfo = rootView.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // With the flag set, the timer cancels itself on its next tick while the detail
                // activity is open; the continue button resumes it.
                isPaused = true;
                Intent hello = new Intent (getContext(), DetailActCls.class);
                hello.putExtra("titulo", titu);
                hello.putExtra("desc", des);
                hello.putExtra("gif", g);
                hello.putExtra("video", v);
                startActivity(hello);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-integer text in timeSerie makes parseInt throw NumberFormatException during view
        // creation.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        final ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View listener) {
                gifImageView.startAnimation();
                // The flags are cleared first so the new timer's first tick does not cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;
                // Starts from the saved remaining time rather than the full duration.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the duration on a 0–100 scale: with duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels just this timer; any other timer stops on its own next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // When the key has never been saved, voice counts as on.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View listener) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The countdown stops on its next tick, one 100-unit interval at most after this.
                isPaused = true;
            }
        });

        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onClick) {
                isPaused = true;
                // Both flags stop the running timer on its next tick as this screen is swapped
                // out.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejercicioLeft = ejercicio;
                    // The pausa string is joined directly to the current title, with nothing
                    // between them.
                    ttsManager.initQueue(paus + ejercicioLeft);
                }
                // Left goes to P12, while right and natural completion both go to P13.
                loadFragment(new P12());
            }
        });

        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View onClick) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejercicioRight = ejercicioNext;
                    ttsManager.initQueue(paus + ejercicioRight);
                }
                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after listener setup, which is enough because listeners only fire on clicks
        // after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened, e.g. 20 seconds becomes 20000 ms.
        long startTime = duration * 1000;
        // onTick uses progressBar and textView, so both are assigned above before the first timer
        // starts.
        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until the continue button.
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
        // The shared flag pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly because the final tick may leave a value above zero.
        progressBar.setProgress(0);
        // Whistle and voice are decided separately, each counting as on by default.
        boolean whistle = sharedPref.getBoolean("pito", true);
        if (whistle) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String paus = getResources().getString(R.string.pausa);
            String ejercicioNexto = ejercicioNext;
            ttsManager.initQueue(paus + ejercicioNexto);
        }
        Fragment exercisePause = new P13();
        loadFragment(exercisePause);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached; replace removes the
        // current content of R.id.content_main, this fragment included.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
