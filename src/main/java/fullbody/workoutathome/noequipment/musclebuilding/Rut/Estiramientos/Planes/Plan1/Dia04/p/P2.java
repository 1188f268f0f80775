/*
 * Runs the timed rest screen before the second exercise of Dia04. It reads that exercise's name,
 * description, GIF and video from Dia04's static fields, and the rest length in seconds from
 * Dia04.timePause. A timer ticking every 100 ms drives the seconds label and a reversed progress
 * bar; when it runs out it may whistle and speak the exercise name, then swaps in M2. The buttons
 * and onPause share the isPaused and isCanceled flags: a timer that finds either one set cancels
 * itself on its next tick, and the continue button restarts from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (Dia04.ejercicio01), which is spoken when
     * the left button goes back to M1; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by the
     * continue button; a timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; the continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;

        // TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF VIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // TIPO
        ImageView tipo = view.findViewById(R.id.ejer2);
        tipo.setImageResource(R.drawable.ic_ejercicios);
        tipo.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = tipo.getLayoutParams();
        layoutParams.height = 100;

        // INFO
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opening the detail screen pauses the rest, so the running timer cancels itself
                // on its next tick and the user must press continue to resume.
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

        // LABEL
        TextView tpausa = view.findViewById(R.id.textPausa);
        tpausa.setText(R.string.preparate);

        // PROGRESSBAR
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia04.timePause must be a base-10 integer string, or Integer.parseInt throws
        // NumberFormatException.
        String secund = Dia04.timePause;

        duration = Integer.parseInt(secund);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the time runs down.
        progressBar.setRotation(180);

        final long time = duration*1000;

        textView = (TextView) view.findViewById(R.id.timer);

        // PAUSA
        ImageView back = view.findViewById(R.id.pausa);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so voice prompts play unless they have
                // been switched off.
                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        // Created before onCreateView returns, so it exists by the time any click handler or timer
        // callback uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // stops driving views of a screen that is being replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejer01 = ejercicio0Name;
                    ttsManager.initQueue(ejer01);
                }

                loadFragment(new M1());
            }
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the upcoming exercise's name, the same prompt the
                    // countdown gives when it finishes.
                    String ejer02 = ejercicioName;
                    ttsManager.initQueue(ejer02);
                }

                loadFragment(new M2());
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(sharedPref.getBoolean("voz", true)){

                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed because the previous one cancelled itself. This one's
                // onFinish goes straight to M2, without the whistle or spoken name that the first
                // timer gives.
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int result = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(result);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        new CountDownTimer(time, 100){
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the rest still left: duration*10 is one percent of the
                    // total in ms. For example, with duration 10 and 7500 ms left, 7500 / 100 =
                    // 75; the value starts at 100 and falls toward 0.
                    int result = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(result);

                    // Saved only while running, so a pause keeps the last live value for the
                    // continue button.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The "pito" preference, default true, controls the whistle that marks the end of
                // the rest.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){

                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible but leaves isPaused alone, so a
        // countdown stopped by onPause or the info screen stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
