/*
 * Runs one timed exercise step built from the 05 entries of Dia08. It shows that exercise's name
 * and GIF and counts Dia08.timeSerie seconds down on a text label and a progress bar, then
 * replaces itself with a P6 fragment. One CountDownTimer starts in onCreateView. The pausa button,
 * the info panel and onPause do not cancel it directly; they set isPaused, and the timer's next
 * tick cancels itself, leaving timeRemaining at the last count so continuar can start a fresh
 * timer from there. The left and right buttons set both flags and load P5 or P6 at once, while
 * spoken cues depend on the "voz" preference and the closing whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P6;

public class ExerciseFragment5 extends Fragment {

    /**
     * These hold the 05 texts of Dia08, plus ejercicioNext, the 06 exercise name, which is spoken
     * whenever the screen moves forward.
     */
    String ejercicio, desc, gif,video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in seconds: the countdown multiplies it by 1000, and the progress formula
     * divides by it times 10.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause. Each live timer checks it on every tick and cancels itself,
     * so a pause takes effect on the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, together with isPaused, so a timer still ticking after
     * navigation stops too. Continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last live tick. Continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are read once when the view is built; if a Dia08 field is later reassigned,
        // this fragment keeps the old reference.
        this.ejercicio = Dia08.ejercicio05;
        this.desc = Dia08.desc05;
        this.gif = Dia08.gif05;
        this.video = Dia08.video05;
        this.ejercicioNext = Dia08.ejercicio06;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Changes the ejer5 image's drawable and sets its height to 100. Layout-params heights are
        // raw pixels, not dp.
        ImageView ej1 = view.findViewById(R.id.ejer5);
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height = 100;

        LinearLayout info  = (LinearLayout) view.findViewById(R.id.info);
        // Opening details pauses the countdown and stops the GIF first. On return, onStart
        // restarts the animation, but the countdown waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        // Must be ready before the first timer can finish, since onCountdownFinish reads the pito
        // and voz flags from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // creating the view fails.
        this.duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining, since the cancelled one is never
        // restarted. Both flags are cleared first so the new timer's own ticks are not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0..100. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" preference counts as on, so speech is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String resetText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resetText);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the GIF, announces sn_pause and raises the flag; the countdown halts at its
        // next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String resetText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resetText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Raises both flags so the old timer stops on its next tick, announces pausa plus this
        // exercise's name, and replaces the screen with a new P5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String resetText = getResources().getString(R.string.pausa);
                    String resetTextT = ejercicio;
                    ttsManager.initQueue(resetText + resetTextT);
                }
                loadFragment(new P5());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Moves forward like a finished countdown but without the whistle: it announces the next
        // exercise and loads P6.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String resetText = getResources().getString(R.string.pausa);
                    String resetTextT = ejercicioNext;
                    ttsManager.initQueue(resetText + resetTextT);
                }
                loadFragment(new P6());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar from the opposite side, so it visibly empties as the
        // value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so onCountdownFinish always finds a speech
        // manager to queue into.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 30 gives 30000 ms, with a tick requested every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation resumes here; the countdown stays in whatever state isPaused left it.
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
        // Stops the countdown whenever the fragment leaves the foreground, including while
        // DetailActCls is open.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, whistles if pito is on, speaks
     * pausa plus the next exercise name if voz is on, and then hands over to P6.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String resetText = getResources().getString(R.string.pausa);
            String resetTextT = ejercicioNext;
            ttsManager.initQueue(resetText + resetTextT);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the fragment in the host activity's content_main container. Nothing is added to the
     * back stack, so Back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

}
