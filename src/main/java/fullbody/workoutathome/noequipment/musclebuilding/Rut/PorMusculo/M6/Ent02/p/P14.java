/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video come from the
 * static fields ending in 14 on M6_2Activity, then swaps in the M14 fragment. onCreateView starts
 * a CountDownTimer of timePause seconds that ticks every 100 ms, updating a seconds label and a
 * 100-to-0 progress value and saving the remaining time in timeRemaining. Pause, info, the arrows
 * and onPause stop the countdown by setting isPaused or isCanceled, and the running timer sees the
 * flag on its next tick and cancels itself. Continue starts a fresh timer from timeRemaining, and
 * the arrows jump to M13 or M14 through loadFragment.
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from M6_2Activity.timePause; it is also the divisor that
     * turns the remaining milliseconds into progress.
     */
    private int duration;
    /**
     * Name spoken by the left arrow before M13 is loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause, and checked at the start of every tick before
     * any view is updated.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue restarts from this value, so it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once, when the view is created, so later changes to them are
        // not seen by this instance.
        ejercicio0Name = M6_2Activity.ejercicio13;
        ejercicioName = M6_2Activity.ejercicio14;
        ejercicioDesc = M6_2Activity.desc14;
        ejercicioGif = M6_2Activity.gif14;
        ejercicioVideo = M6_2Activity.video14;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from ejercicioGif; onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = rootView.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in color_rojo_dark.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height_custom = 100;
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        ejerImage.getLayoutParams().height = height_custom;

        // The info listener puts these locals, captured here, into the intent extras.
        String titu = ejercicioName; String des = ejercicioDesc; String gif = ejercicioGif; String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the countdown; the user resumes it with
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = M6_2Activity.timePause;

        // timePause must be a decimal whole number, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other side as progress falls.
        progressBar.setRotation(180f);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms; the product is computed as an int before being
        // widened to long.
        long durationM = duration*1000;

        ImageView pausaButon = rootView.findViewById(R.id.pausa);
        pausaButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues play unless the "voz" preference is stored as false; every spoken
                // line here uses the same check.
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the replace, so any running timer cancels on its next
                // tick instead of running on after the fragment is gone.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value; for example, paused at 12400 ms, the new
                // timer runs for 12.4 s.
                long durationR = timeRemaining;

                CountDownTimer count = new CountDownTimer(durationR, 100) { // adjust the milli seconds here

                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows as 12.
                            textView.setText(""+millisUntilFinished / 1000);
                            // Remaining ms divided by duration*10 runs from 100 down to 0; with
                            // duration 30, 15000 ms gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // This resume path loads M14 without the whistle or the spoken name that
                        // the first timer's finish plays.
                        loadFragment(new M14());
                    }
                };
                count.start();
            }
        });

        // First countdown, started as soon as the view is built, with the full rest length.
        CountDownTimer count = new CountDownTimer(durationM, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        count.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Makes the running timer cancel on its next tick when the fragment leaves the foreground;
        // onStart restarts only the GIF, so the countdown waits for continue.
        isPaused = true;
    }

    /**
     * Replaces whatever the host activity shows in content_main with fm; commit is applied
     * asynchronously, and getActivity() needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fm){
        FragmentManager fmr;
        fmr = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fmr.beginTransaction();
        ft.replace(R.id.content_main, fm);
        ft.commit();
    }

}
