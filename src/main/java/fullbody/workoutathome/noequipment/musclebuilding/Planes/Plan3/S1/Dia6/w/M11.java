/*
 * Runs the timed screen for exercise eleven, with data taken from static fields of Dia06ActTime
 * and a countdown of timeSerie seconds that starts when the view is built. Click handlers and
 * timers share three members: isPaused, isCanceled and timeRemaining. A click only sets the flags,
 * and any live timer cancels itself on its next tick. Continue starts a new timer from the saved
 * milliseconds. At the end of the countdown, or on the right arrow, the screen moves on to P12;
 * the left arrow loads P11, with an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    String ejercicio, ejercicioNext, desc, video, gif;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per series from timeSerie; the timers' length and the progress scale both come
     * from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick by each timer; true makes that timer cancel instead of updating text
     * and bar.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows, so a timer left over after navigation stops
     * writing; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count written by an unpaused tick; the continue timer starts from it.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // These static values must be set in Dia06ActTime before this view is created;
        // ejercicioNext is the name spoken on moving on.
        ejercicio = Dia06ActTime.ejercicio11;
        desc = Dia06ActTime.desc11;
        gif = Dia06ActTime.gif11;
        video = Dia06ActTime.video11;
        ejercicioNext = Dia06ActTime.ejercicio12;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; animation is started and stopped separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);


        // Copies captured by the info handler, holding the values from when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The height that follows is 100 raw pixels, since LayoutParams values are not scaled for
        // density.
        ImageView img11 = view.findViewById(R.id.ejer11);
        img11.setImageResource(R.drawable.ic_tool_8);

        // Configurar altura del ImageView
        img11.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // With isPaused set, the countdown cancels on its next tick, so the series is held
                // while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a null or non-integer timeSerie, which
        // fails onCreateView.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView begin = (ImageView) view.findViewById(R.id.continuar);
        begin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists, so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the field; the resumed timer lasts only the saved remainder.
                long timeRemaining = M11.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration: with 20 seconds it is 200,
                            // so 20000 ms shows 100 and a resume at 9000 ms continues from 45.
                            int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
                            progressBar.setProgress(progress);
                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops here; timeRemaining keeps the
                            // value from the last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();
                // voz defaults to true when no value is stored.
                if(sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // No timer is stopped directly; the live one notices this flag on its next tick.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before swapping fragments, so the current countdown
                // cancels on its next tick instead of updating views.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa text is concatenated directly with this exercise's name; no space
                    // is added here.
                    ttsManager.initQueue(pausa + eje);
                }
                // The left arrow reloads P11 with this exercise's name spoken.
                loadFragment(new P11());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Speaks the next exercise's name, as the end of the countdown does.
                    ttsManager.initQueue(pausa + eje);
                }
                loadFragment(new P12());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other side as progress drops.
        progressBar.setRotation(180);
        // Both views must be set before timer.start() below, because the first tick uses them.
        textView = (TextView) view.findViewById(R.id.timer);
        // The click handlers registered above only run on later clicks, so ttsManager is ready by
        // then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Shadows the int field: 20 seconds becomes 20000 ms.
        long duration = 1000 * M11.this.duration;
        // This countdown starts with the view, without waiting for continue.
        CountDownTimer timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M11.this.duration * 10));
                    progressBar.setProgress(progress);
                    M11.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown left paused by onPause waits for continue.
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
        // Leaving the screen pauses the live timer on its next tick while timeRemaining holds the
        // position.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles unless pito is false, speaks the next exercise unless voz is false,
     * then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }
        loadFragment(new P12());
    }

    /**
     * Swaps the host activity's R.id.content_main without a back stack entry; getActivity()
     * requires the fragment to be attached, and commit() runs the change later rather than at
     * once.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}
