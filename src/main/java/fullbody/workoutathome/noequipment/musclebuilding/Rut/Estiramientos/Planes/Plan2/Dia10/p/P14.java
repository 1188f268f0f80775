/*
 * Runs a get-ready countdown before one exercise. onCreateView fills the screen from static Dia10
 * fields, then starts a timer of Dia10.timePause seconds; when it finishes, it whistles, speaks
 * the exercise name and swaps in M14. The buttons and lifecycle callbacks share the isPaused and
 * isCanceled flags, which each tick checks so that a running timer cancels itself. timeRemaining
 * is written on every tick and is where the continue button restarts from. All navigation goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M14;

public class P14 extends Fragment {

    private  ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer only notices
     * it on its next tick, then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before they navigate away.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken when the left button goes back to M13.
        ejercicio0Name = Dia10.ejercicio13;
        ejercicioName = Dia10.ejercicio14;
        ejercicioDesc = Dia10.desc14;
        ejercicioGif = Dia10.gif14;
        ejercicioVideo = Dia10.video14;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer14 icon is tinted red with SRC_IN, which keeps its shape and replaces its
        // colours, and is set to 100 pixels high.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        // Local copies captured by the info listener below, holding the values read when the view
        // was created.
        String titu= ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown; only the continue button
                // restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                //intent nueva activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);


                startActivity(intent);

            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Get the default SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; Integer.parseInt throws NumberFormatException if timePause is not a plain
        // integer.
        duration = Integer.parseInt(Dia10.timePause);

        this.progressBar =  view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as the progress value falls.
        this.progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30 000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView p = (ImageView) view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The timer cancels itself on its next tick, which leaves timeRemaining at the
                // last tick's value for continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // An unset "voz" preference counts as on.
                if (sharedPref.getBoolean("voz", true)) { //sonido click
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView l = (ImageView) view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the current timer before returning to the previous exercise's screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) { //sonido click
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);

                }
                loadFragment(new M13());

            }
        });

        ImageView r = (ImageView) view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the countdown and opens M14 at once, without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) { //sonido click
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M14());


            }
        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) { //sonido click
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }


                // The paused timer has already cancelled itself, so a fresh one counts down from
                // timeRemaining: paused at 12 400 ms, it resumes from 12 400.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        }else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressPercentage = (int) (millisUntilFinished / (duration*10));

                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {


                        // Unlike the first timer's finish, this one skips the whistle, the voice
                        // cue and the progress reset.
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();

            }
        });


        // Starts as soon as the view is built, with a 100 ms tick interval.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of time left: millis / (duration*10) equals millis*100 /
                    // (duration*1000). With duration 30 and 15 000 ms left, that is 15 000 / 300 =
                    // 50.
                    int progressPercentage = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference gates the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {//sonido voz
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }
                progressBar.setProgress(0);
                loadFragment(new M14());

            }
        };
        countDownTimer.start();



        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while the countdown is
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // There is no onResume override, so after returning the countdown stays paused until
        // continuar is tapped.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main without adding the transaction to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
