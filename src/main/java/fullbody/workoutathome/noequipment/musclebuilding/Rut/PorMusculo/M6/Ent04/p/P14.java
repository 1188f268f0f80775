/*
 * Shows the rest countdown before exercise 14, taking that exercise's name, description, GIF and
 * video, plus the previous exercise's name, from static fields on M6_4Activity. A CountDownTimer
 * ticking every 100 ms updates the seconds text and a progress bar. When it finishes it whistles,
 * speaks the exercise name and swaps in M14. The buttons and lifecycle callbacks stop it by
 * setting isPaused or isCanceled, which the next tick checks before calling cancel().
 * timeRemaining keeps the last tick so the continue button can start a fresh timer from that
 * point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, parsed from M6_4Activity.timePause. It gives both the timer's
     * start (duration*1000 ms) and the divisor that turns remaining milliseconds into progress, so
     * it must be above zero.
     */
    private int duration ;

    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer checks it on
     * every tick and cancels itself once it is true, so the countdown stops within about 100 ms.
     * Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when left or right navigates away. Ticks treat it the same as
     * a pause, and only continue resets it.
     */
    private boolean isCanceled  = false ;
    /**
     * Milliseconds left at the last unpaused tick, written by both timers. Continue starts its new
     * timer from this value, so it still holds 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is exercise 13, spoken when left goes back to M13; the other four values
        // describe exercise 14 itself.
        ejercicio0Name = M6_4Activity.ejercicio13;
        ejercicioName = M6_4Activity.ejercicio14;
        ejercicioDesc = M6_4Activity.desc14;
        ejercicioGif = M6_4Activity.gif14 ;
        ejercicioVideo = M6_4Activity.video14 ;

        // Init titulo
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Init gifview
        gifImageView = root.findViewById(R.id.gifImageView);

        // CARGA CON GLIDE EL GIF
        Glide.
                with(this).
                load(ejercicioGif)
                .into(gifImageView);

        // IMAGEN EJERCICIO
        ImageView imageView = root.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is written into the inflated view's existing params object and is in raw
        // pixels, not dp.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Changes the height to the specified *pixels*
        params.height = 100;

        // Final locals captured by the info listener and handed to DetailActCls as the extras
        // titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and pauses the countdown. On return the
                // user has to press continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);

                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // PREFERENCIAS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Init progresbar & textview
        duration = Integer.parseInt(M6_4Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees because the value falls from 100 toward 0 as time runs out, so the
        // bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Init voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final ImageView pause = root.findViewById(R.id.pausa);
        final ImageView left = root.findViewById(R.id.left);
        final ImageView right = root.findViewById(R.id.right);

        // Start time in milliseconds; for example, a timePause of "30" gives 30000.
        long begin = duration*1000 ;

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so speech stays on unless the user turned
                // it off. The same check guards every spoken line in this fragment.
                if (sharedPref.getBoolean("voz",true)) {
                    String newString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(newString);
                }

            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised so the timer, which is not tied to the view, calls
                // cancel() on its next tick instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Going back announces the previous exercise, not the current one.
                    String newString = ejercicio0Name;
                    ttsManager.initQueue(newString);
                }

                loadFragment(new M13());
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause: it speaks exercise 14's name and jumps straight to
                // M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String newString = ejercicioName;
                    ttsManager.initQueue(newString);
                }
                loadFragment(new M14());
            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String newString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(newString);
                }

                // Clears both flags and starts a new timer from timeRemaining rather than
                // restarting the cancelled one. This timer ends by loading M14 without the whistle
                // or spoken name that the first timer gives.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining,100){
                    @Override
                    public void onTick(long milliPausa) {

                        if (!isPaused && !isCanceled){

                            textView.setText(String.valueOf(milliPausa/1000));
                            // Same scaling as the first timer: remaining milliseconds divided by
                            // duration*10 gives the percentage still left.
                            int dias = (int) (milliPausa/(duration*10));
                            progressBar.setProgress(dias);
                            timeRemaining = milliPausa;

                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        // CUENTA ATRAS
        new CountDownTimer(begin, 100) {
            // Every 100 ms this shows whole seconds left, truncated by integer division, so 29999
            // ms shows 29. It also shows the percentage left; with duration 30, 15000 ms gives
            // 15000/300 = 50, and the full 30000 gives 100.
            public void onTick(long milliBregin) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(milliBregin/1000));
                    int dias = (int) (milliBregin/(duration*10));
                    progressBar.setProgress(dias);
                    timeRemaining = milliBregin;

                }else {
                    cancel();
                }
            }

            // The whistle (pito) and the name announcement both default to on. The bar is set to 0
            // before M14 replaces this fragment.
            public void onFinish() {

                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String newString = ejercicioName;
                    ttsManager.initQueue(newString);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());

            }
        }.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused stays as onPause left it, so a countdown halted
        // while the fragment was in the background waits for continue.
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
        // Flagging a pause here makes the timer cancel itself on its next tick whenever the
        // fragment leaves the foreground, for instance when the info screen opens.
        isPaused = true;
    }
    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment.
     * getActivity() must be non-null, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
