/*
 * Presents the seventh timed exercise of a cool-down sequence. The fragment takes its texts from
 * CoolEnt02, counts down CoolEnt02.timeSerie seconds, and replaces itself with P8 when time runs
 * out. Buttons and lifecycle callbacks only change two flags. Each timer tick reads them and
 * cancels the timer when either is set, storing its time in timeRemaining otherwise. Continue
 * resumes from that stored time with a new timer. Voice cues and the whistle follow the voz and
 * pito preferences, defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Checked on each tick; pause, info, the arrows and onPause set it, and only continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, before navigation, so a still-running timer cancels rather
     * than updating replaced views.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick; continue counts down from it, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * CoolEnt02's seventh exercise texts and the eighth exercise's name.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt02.ejercicio07;
        desc = CoolEnt02.desc07;
        gif = CoolEnt02.gif07;
        video = CoolEnt02.video07;
        ejercicioNext = CoolEnt02.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalvideo = video;

        ImageView ejer5 = view.findViewById(R.id.ejer7);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // Params are mutated before layout, so the 100-pixel height is applied when the view is
        // first measured.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Besides opening DetailActCls with the four texts, marks the countdown paused so it stops
        // at its next tick.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitulo);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalvideo);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise; parseInt throws NumberFormatException for a non-integer timeSerie.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // A new timer is needed because the paused one cancelled itself. Example: paused at 21300
        // ms, the new timer starts at 21300 and shows 21.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the full duration as the base, so after a resume the bar keeps its
                        // earlier level.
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
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(msg);
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Sets the flag only; cancellation happens on the timer's next tick, and that tick's time
        // is not saved.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if(sharedPref.getBoolean("voz", true)){
                String msg = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(msg);
            }
            isPaused = true;
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before going back to P7 so the timer stops itself; the voice says
                // the pausa string then this exercise's name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(msg+ejerc);
                }
                loadFragment(new P7());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Advances to P8, the same target as onCountdownFinish, announcing the next exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(msg+ejerc);
                }
                isPaused = true;
                isCanceled = true;
                loadFragment(new P8());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite end as progress falls from 100.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it; clicks cannot arrive before onCreateView
        // returns, so it is ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        long millisInFuture = duration * 1000;

        // Ticks every 100 ms. With duration 40: at 40000 ms progress is 40000 / 400 = 100 and the
        // text 40; at 25000 ms progress is 62 and the text 25, by integer division.
        new CountDownTimer(millisInFuture, 100) {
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; counting needs continue after onPause.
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
        // Any exit from the foreground, such as opening DetailActCls, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    /**
     * Reached at zero: empties the bar, whistles, names the next exercise, then opens P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String ejercc = ejercicioNext;
            ttsManager.initQueue(msg+ejercc);
        }

        loadFragment(new P8());
    }

    /**
     * Puts the given fragment into R.id.content_main; getActivity() must be non-null, so the
     * fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
