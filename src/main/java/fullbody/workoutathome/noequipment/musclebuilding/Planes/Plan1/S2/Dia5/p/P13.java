/*
 * Counts down a rest period before the entry-13 exercise of Dia05ActTime, then replaces itself
 * with M13. The view shows that exercise's title and GIF and a "get ready" label, and lets the
 * user open its details. One 100 ms timer drives the seconds text and the progress bar. Pausing,
 * opening the details or leaving the screen only sets isPaused, which makes the timer cancel
 * itself on its next tick. Continue restarts from timeRemaining, and the arrows set isCanceled
 * before switching to M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

     private ProgressBar progressBar;
     private TextView textView;
     /**
      * Rest length in seconds, parsed from Dia05ActTime.timePause; it sets the total milliseconds
      * and scales the progress value.
      */
     private int duration;
     private SharedPreferences sharedPref;
     private TTSManager ttsManager = null;
     /**
      * Every tick checks this and cancels its timer once it is true; it is set by the pause
      * button, the info panel, onPause and both arrows.
      */
     private boolean isPaused = false;
     /**
      * Only the two arrows set this, so that a timer left running after navigation cancels itself
      * on its next tick.
      */
     private boolean isCanceled = false;
     /**
      * Updated on each unpaused tick and used as the starting length of the timer that continue
      * creates; it is 0 before the first tick.
      */
     private long timeRemaining = 0;
     /**
      * ejercicio0Name is entry 12, which the back arrow speaks; the remaining fields describe
      * entry 13, which is shown and opened next.
      */
     String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
     private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio12;
        ejercicioName = Dia05ActTime.ejercicio13;
        ejercicioDesc = Dia05ActTime.desc13;
        ejercicioGif = Dia05ActTime.gif13;
        ejercicioVideo = Dia05ActTime.video13;

        TextView titleView = root.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the entry-13 step marker dark red and sets its height to 100 raw pixels.
        ImageView imageView3 = root.findViewById(R.id.ejer13);
        imageView3.setImageResource(R.drawable.ic_ejercicios);
        imageView3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params3 = imageView3.getLayoutParams();
        params3.height = 100;

        // Captured by the info listener and sent to DetailActCls as the "titulo", "desc", "gif"
        // and "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout detalleclick = root.findViewById(R.id.info);
        detalleclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown also stays halted after returning from the details, because only
                // continue clears isPaused.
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

        TextView textView2 =root.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // The "voz" key turns speech on or off and "pito" turns the whistle on or off; each counts
        // as enabled when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not an integer string throws here, before any timer starts.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Mirrors the bar, so its shrinking value is drawn from the opposite end.
        progressBar.setRotation(180f);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" gives 20000 ms in total.
        final long totalTimeInMillis = duration * 1000;
        final long countDownIntervalInMillis = 100;


        ImageView imageView = root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees the flag, then cancels, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String editTextStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(editTextStr);
                }
            }
        });


        ImageView imageView1 = root.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags ensures the old timer cancels soon after the switch to M12.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String editTextStr = ejercicio0Name;
                    ttsManager.initQueue(editTextStr);
                }

                loadFragment(new M12());
            }
        });


        ImageView imageView2 = root.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String editTextStr = ejercicioName;
                    ttsManager.initQueue(editTextStr);
                }

                // Ends the rest early and opens the exercise screen.
                loadFragment(new M13());
            }
        });


        ImageView imageView4 = root.findViewById(R.id.continuar);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String editTextStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(editTextStr);
                }
                gifImageView.startAnimation();

                // These must be false before start(), or the new timer's first tick would cancel
                // it.
                isPaused = false;
                isCanceled = false;

                // Each continue press builds a new timer from timeRemaining; when it finishes it
                // opens M13 without the whistle or spoken name.
                new CountDownTimer(timeRemaining, countDownIntervalInMillis) {
                    int progress = 0;
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5000 ms left gives progress
                            // 25 on a 0 to 100 scale.
                            progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as onCreateView runs.
        new CountDownTimer(totalTimeInMillis, countDownIntervalInMillis) {
            int progress = 0;
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // At zero it plays the optional whistle and spoken name, empties the bar, then
                // opens M13.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String editTextStr = ejercicioName;
                    ttsManager.initQueue(editTextStr);
                }
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause still needs continue.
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
        // Because of this flag, the running timer stops on its next tick whenever the fragment
        // loses the foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; both arrows and both
     * timers navigate through this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
