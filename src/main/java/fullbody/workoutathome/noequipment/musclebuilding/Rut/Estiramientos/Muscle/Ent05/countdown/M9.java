package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per countdown. It sets the first timer's length and the divisor in the progress
     * formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Neither flag stops a timer directly. Each onTick reads them and cancels, so a stop lands
     * within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the latest tick that ran. continuar resumes from this value, and
     * it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String  ejercicio, desc, gif, video, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slots 09 and 10 of M05Act's static data are read, so M05Act must have filled them before
        // this view is built.
        ejercicio = M05Act.ejercicio09;
        desc = M05Act.desc09;
        gif = M05Act.gif09;
        video = M05Act.video09;
        ejercicioNext = M05Act.ejercicio10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these finals, so the detail screen receives the values from
        // view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView herram = (ImageView) view.findViewById(R.id.ejer9);
        herram.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 pixels directly in the layout params.
        herram.getLayoutParams().height = 100;

        LinearLayout linearLayouttemp = (LinearLayout) view.findViewById(R.id.info);
        linearLayouttemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The countdown and animation remain stopped after returning from the detail
                // screen until continuar is tapped.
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
        // Parsed once per view. A non-integer timeSerie throws NumberFormatException here, before
        // any timer starts.
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // La cuenta regresiva está activa
                // The paused timer has already cancelled itself, so resuming means creating a new
                // timer for the saved remainder.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                            cancel();
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time is divided by one percent of the run. For
                            // example, with duration 45 the start gives 45000 / 450 = 100, and
                            // 9000 ms left gives 20.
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
                // ttsManager is assigned later in onCreateView, and clicks can only arrive after
                // it returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before the replace makes the old timer cancel on its next
                // tick rather than reaching onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // This speaks the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(text1+text2);
                }
                // The left arrow shows P9.
                loadFragment(new P9());

            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                // The right arrow leaves the same way the finished countdown does, announcing
                // ejercicioNext and showing P10.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1+text2);
                }
                loadFragment(new P10());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are attached and before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run lasts duration × 1000 ms with a tick every 100 ms; 45 seconds gives 45000
        // ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled)
                    cancel();
                else {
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
        // The countdown halts on its next tick when the screen goes to the background. onStart
        // restarts only the animation, so the user must press continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar moves only on ticks, so it is set to empty explicitly here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1+text2);
        }

        loadFragment(new P10());

    }

    /**
     * Swaps the fragment in R.id.content_main and needs an attached fragment, since getActivity()
     * is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
