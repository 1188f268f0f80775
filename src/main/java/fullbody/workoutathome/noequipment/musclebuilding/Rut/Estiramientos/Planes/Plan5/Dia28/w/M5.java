/*
 * Runs one timed exercise screen. onCreateView reads ejercicio05, desc05, gif05 and video05 from
 * static fields of Dia28, plus the next exercise's title, shows them, and starts a countdown of
 * Dia28.timeSerie seconds. Pause, the info panel, the arrows and onPause only set flags; each
 * timer reads them on its next tick and cancels itself, leaving the last remaining time in
 * timeRemaining. Continue clears the flags and builds a fresh timer from timeRemaining. When a
 * timer finishes, or an arrow is tapped, a cue may be spoken and this fragment is replaced in
 * content_main by a new P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed once from Dia28.timeSerie; it also sets the divisor for the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Current exercise data plus the following exercise's title, copied from Dia28 in onCreateView
     * and used for spoken cues.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it; that works because
     * no click can be delivered before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Stop flags shared by every timer's onTick; isCanceled is set only by the arrows and cleared
     * only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from here. It starts at 0 and
     * is written only inside onTick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these Dia28 fields are not picked up by
        // this view.
        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video =  Dia28.video05;
        ejercicioNext = Dia28.ejercicio06;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final local copies for the info listener, holding the values as they are at this point.
        final String titu=ejercicio, des=desc, g=gif, v=video;
        ImageView imagen = view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Sets 100 pixels on the existing params object, which takes effect because the view has
        // not been laid out yet.
        params.height =100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags a pause so the countdown halts while the detail screen
                // is open; coming back does not resume it, continue must be tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // "voz" gates spoken cues and "pito" the whistle; both count as on when the key is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric value throws NumberFormatException; a value of 0 makes duration * 10 zero
        // in the progress division.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView clicarContinuar = view.findViewById(R.id.continuar);
        clicarContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A paused timer is discarded, not suspended, so resuming creates a new one of
                // timeRemaining milliseconds, ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the series: with duration 30,
                            // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so a later pause keeps the latest remaining
                            // time.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick that sees either flag cancels its own timer, so a pause takes
                            // effect up to 100 ms after the flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the new timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView clicarPausa = view.findViewById(R.id.pausa);
        clicarPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        ImageView clicarLeft = view.findViewById(R.id.left);
        clicarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick instead of counting on in the background.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue names the current exercise, appended directly after the pausa
                    // string.
                    String txt = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new P5());
            }
        });

        ImageView clicarRight = view.findViewById(R.id.right);
        clicarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds, for example 30 becomes 30000.
        int durationInMilliseconds = duration * 1000;

        // The first run starts as soon as the view is created; its tick logic matches the timer
        // built by continue.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();




        return view ;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is tapped.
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
        // The flag makes the running timer cancel on its next tick while the fragment is in the
        // background.
        isPaused = true;
    }

    /**
     * End of series for either timer: empties the bar, optionally whistles and announces the next
     * exercise, then moves to P6 as the right arrow does, without setting the stop flags.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(txt);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is dereferenced; replace drops
        // whatever fragment sits in content_main, and with no addToBackStack call Back does not
        // return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
