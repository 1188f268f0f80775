/*
 * Runs the timed rest before the third exercise, then passes control to the fragment for it.
 * onCreateView reads the upcoming exercise's data (the 03 fields) and the previous exercise's name
 * (ejercicio02) from static fields of Time01Act, then starts a countdown over Time01Act.timePause
 * seconds. The timers and the click handlers communicate only through isPaused, isCanceled and
 * timeRemaining. A timer checks the flags on each tick and cancels itself when either is set, and
 * continue builds a new timer from the saved remainder. Finishing or skipping loads M3, and back
 * loads M2, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M3;

public class P3 extends Fragment {

    /**
     * GIF preview of the upcoming exercise, loaded by Glide and animated only while the fragment
     * is visible and not paused.
     */
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds; also the divisor that turns milliseconds left into bar progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal: each click handler that interrupts the pause sets it, and every tick of
     * every timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this fragment is being replaced, so a running timer stops updating its views.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; the continue timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio02 names the exercise before this pause and is spoken only when going back to
        // M2.
        ejercicio0Name = Time01Act.ejercicio02;
        ejercicioName = Time01Act.ejercicio03;
        ejercicioDesc = Time01Act.desc03;
        ejercicioGif = Time01Act.gif03;
        ejercicioVideo = Time01Act.video03;

        TextView ejerTitulo = view.findViewById(R.id.titulo);
        ejerTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The ejer3 icon gets the exercise drawable with a color_rojo_dark SRC_IN tint.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Layout params take pixels, so this height is 100 pixels.
        int dp =  100;
        params.height = dp;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the details stops the countdown as well as the GIF.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw here, before the view is returned.
        duration = Integer.parseInt(Time01Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 45 becomes 45000.
        long timeMillis = duration*1000;

        ImageView pausa_btn = view.findViewById(R.id.pausa);
        pausa_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick; timeRemaining keeps the value
                // to resume from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView left_btn = view.findViewById(R.id.left);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // The countdown stops on its next tick, so it does not keep changing this
                // fragment's views after M2 takes over.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name while going back to it.
                    String e0 = ejercicio0Name;
                    ttsManager.initQueue(e0);
                }

                M2 fragmentB = new M2();
                loadFragment(fragmentB);

            }
        });

        ImageView right_btn = view.findViewById(R.id.right);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name and skips the rest of the pause.
                    String e = ejercicioName;
                    ttsManager.initQueue(e);
                }

                M3 fragmentB = new M3();
                loadFragment(fragmentB);

            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Flags are cleared first so the new timer's ticks are not cancelled straight
                // away.
                isPaused = false;
                isCanceled = false;

                // Continues from the saved remainder, e.g. 8300 ms shows 8 and progress 27 for a
                // 30-second pause.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeLeft) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(timeLeft / 1000));

                            // timeLeft / (duration * 10) maps the full pause to 100: with duration
                            // 20, 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (timeLeft / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = timeLeft;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This finish moves on to M3 without the whistle or the spoken name that
                        // the first countdown gives.
                        M3 fragmentB = new M3();
                        loadFragment(fragmentB);
                    }

                };
                countDownTimer.start();

            }
        });

        // Initial countdown for the full pause, one tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timeMillis, 100) {

            @Override
            public void onTick(long timeLeft) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 4999 ms shows 4.
                    textView.setText(String.valueOf(timeLeft / 1000));

                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = timeLeft;
                }

            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name play unless "pito" or "voz" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String e = ejercicioName;
                    ttsManager.initQueue(e);
                }

                // Clears the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);

                M3 fragmentB = new M3();
                loadFragment(fragmentB);
            }

        };
        // The pause starts as soon as the view is built, without waiting for onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped earlier stays stopped.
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
        // Leaving the screen stops the countdown; only continue resumes it.
        isPaused = true;
    }


    //   Load
    public void loadFragment(Fragment fragment){
        // Requires the fragment to be attached so getActivity() has a fragment manager; the
        // replacement in content_main is committed without a back-stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
