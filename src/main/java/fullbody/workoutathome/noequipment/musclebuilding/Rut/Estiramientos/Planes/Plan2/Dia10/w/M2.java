/*
 * Runs one timed exercise of the Dia10 routine. It takes entry 02's name, description, gif and
 * video from static fields of Dia10, shows the title and gif, and counts down Dia10.timeSerie
 * seconds on a text timer and a progress bar. Every timer and button shares the isPaused,
 * isCanceled and timeRemaining fields. A timer polls the two flags on each tick and cancels itself
 * when either is set, so continuar can restart from the stored time. At zero, onCountdownFinish
 * whistles, speaks, and loads P3. The arrows load P2 or P3 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P3;

public class M2 extends Fragment {

    /**
     * Assigned near the end of onCreateView, after the listeners are registered, and read by every
     * timer tick and by onCountdownFinish.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView before the first timer starts; voice prompts are
     * queued on it only while the "voz" preference is true, which is also the default.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds, kept for the progress formula millisUntilFinished /
     * (duration * 10).
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * The running timer is never stopped directly; setting either flag makes it call cancel() on
     * its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar starts its new timer from this value,
     * so it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia10 holds the day's data in static fields; this screen uses entry 02 as its own
        // exercise and the name of entry 03 as the one announced next.
        ejercicio = Dia10.ejercicio02;
        desc = Dia10.desc02;
        gif = Dia10.gif02;
        video = Dia10.video02;
        ejercicioNext = Dia10.ejercicio03;

        TextView tituloTV = view.findViewById(R.id.titulo);
        tituloTV.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener, holding the values as read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView image = view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_tool_8);
        // The height is set through the layout params before the first layout pass, so the view is
        // measured at 100 pixels from the start.
        image.getLayoutParams().height = 100;

        LinearLayout detailAct = view.findViewById(R.id.info);
        detailAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Pausing here stops the countdown at its next tick while DetailActCls is in
                // front; the count only resumes through continuar.
                isPaused = true;

                Intent mightyIntent = new Intent(getContext(), DetailActCls.class);
                mightyIntent.putExtra("titulo", titu);
                mightyIntent.putExtra("desc", des);
                mightyIntent.putExtra("gif", g);
                mightyIntent.putExtra("video", v);
                startActivity(mightyIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia10.timeSerie is a string of whole seconds; Integer.parseInt throws
        // NumberFormatException if it is not numeric.
        int timeSerie = Integer.parseInt(Dia10.timeSerie);
        duration = timeSerie;

        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume path: both flags are cleared, then a fresh timer starts from
                // timeRemaining, because the previous one cancelled itself when it saw the pause
                // flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create and start a new CountDownTimer instance with the remaining time
                long updatedDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(updatedDuration, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String segundos = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(segundos);
                            // With timeSerie 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50, and anything under 300 gives 0 through integer
                            // division.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer halts on its next tick, leaving timeRemaining at the last value it
                // recorded while running.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick instead of counting on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise's name, with no separator added.
                    String text = pausa + ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Going forward announces the next exercise and loads P3, the same target as a
                // countdown that reaches zero.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicioNext;
                    String text = pausa + ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so the fill drains toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts, since onCountdownFinish and every voice prompt
        // call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives the first timer's length; with timeSerie 30 that is 30000 ms,
        // ticking every 100 ms.
        long tDuration = timeSerie * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(tDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String segundos = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(segundos);
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is not cleared, so a countdown stopped by onPause
        // stays stopped until continuar is pressed.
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
        // Setting the flag whenever the fragment leaves the foreground keeps the countdown from
        // running while the screen is hidden.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer hits zero. It empties the bar and plays the whistle
     * if "pito" allows (default true). It then announces entry 03 and replaces this screen with
     * P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = M2.this.ejercicioNext;
            String text = pausa + ejercicio;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P3();
        loadFragment(fragment);
    }

        /**
         * Swaps the fragment in the host activity's content_main container; getActivity requires
         * the fragment to be attached, and commit applies the change asynchronously.
         */
        public void loadFragment(Fragment fragment) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit();
        }
}
