/*
 * Handles the timed screen for the exercise in the Dia03ActTime fields ending in 15, the final one
 * of this sequence, with no next exercise. It shows the title and GIF and counts down
 * Dia03ActTime.timeSerie seconds in 100 ms steps. Pause, info and back raise shared flags that
 * make the active timer cancel itself on its next tick, and continue restarts from the saved
 * timeRemaining. The right arrow is hidden, and when time runs out the screen shows and speaks the
 * end text, then replaces itself with MFinal. Voice and whistle follow the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {

    /**
     * Only the current exercise is kept, since there is no following exercise to announce.
     */
    String ejercicio, desc, gif, video;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and navigation; any tick that sees either flag true cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the latest unpaused tick, used as the length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation, so later edits to these static fields do not reach an open
        // screen.
        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Frozen copies passed as extras by the info handler.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        // Height in pixels, applied when the view is first laid out.
        params.height = 100;
        LinearLayout Info = view.findViewById(R.id.info);
        // Pauses the countdown and the GIF while the detail activity is open; only the continue
        // button clears isPaused afterwards.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The timeSerie text must parse as an int; if it does not, this throws and no view is
        // returned.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView reiniciar = view.findViewById(R.id.continuar);
        // Starts a brand-new timer of timeRemaining ms and clears both flags, because the old
        // timer has already cancelled itself.
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: 40 s total with 10 000 ms remaining gives 10 000 /
                            // 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                // Voice is on unless the preference is false, and it is checked at each press.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        // The timer is not stopped here directly; it cancels on its next tick, within 100 ms.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(continuar);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Stops the timer through the flags, speaks the pausa string plus this exercise's name,
        // and returns to P15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String min = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(min + ejer);
                }
                loadFragment(new P15());
            }
        });
        // Último ejercicio: no hay siguiente
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the arrow from the layout, so it takes no space.
        right.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar shrink from the far side as time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The click handlers only use ttsManager after onCreateView has returned, so creating it
        // here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the whole set: timeSerie "60" gives 60 000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Because pause and back only flip flags, each tick must check them and stop the
                // timer itself.
                if (!isPaused && !isCanceled) {
                    // Rounded down to whole seconds: 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante respecto a la duración total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Kept for the continue button to resume from.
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes when the fragment starts; a paused countdown still waits for
        // continue.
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
        gifImageView.stopAnimation(); // Detener animación cuando llama al fragmento.
        isPaused = true; // Para que no cargue el fragmento al finalizar por el onfinish del timer
    }

    /**
     * Ends the workout instead of moving to a rest screen: the bar is emptied, the end text is
     * shown, the GIF is stopped, the optional whistle and spoken end string play, and then MFinal
     * is loaded.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String min = getResources().getString(R.string.end);
            ttsManager.initQueue(min);
        }
        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment in content_main with no back-stack entry, so Back does not come
     * here; commit queues the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
