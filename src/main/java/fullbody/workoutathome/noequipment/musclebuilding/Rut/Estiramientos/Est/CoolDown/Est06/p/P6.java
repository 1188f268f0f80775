/*
 * Rest screen shown before one cool-down exercise. It shows the exercise that comes next (the
 * CoolEnt06 entries numbered 06) with its GIF, counts down CoolEnt06.timePause seconds, then swaps
 * itself for M6 in the activity's content_main container. Buttons and timers share three fields:
 * pause, info and onPause set isPaused, left and right set both flags and navigate away, and each
 * timer tick checks the flags and either cancels itself or stores the milliseconds left in
 * timeRemaining. Continuar clears the flags and starts a fresh timer from that stored value.
 * Spoken cues and the whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M6;

public class P6 extends Fragment {
 
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioGif;
    /**
     * Name of the exercise before this rest (entry 05), spoken by the left button when it goes
     * back to M5.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    /**
     * Set by pause, info and onPause; a running timer only checks it inside onTick and cancels
     * itself there, so a pause takes effect on the tick after the click.
     */
    private boolean isPaused = false;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicioDesc;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from CoolEnt06.timePause; a non-numeric string makes
     * parseInt throw NumberFormatException while the view is being created.
     */
    private int duration;

    /**
     * Raised only when leaving through left or right, so the running timer cancels itself on its
     * next tick instead of updating this screen.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick; it starts at 0 and is the start value of the timer that
     * continuar creates.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ttsManager = new TTSManager();
        ejercicio0Name          = CoolEnt06.ejercicio05;
        ejercicioName           = CoolEnt06.ejercicio06;
        ejercicioDesc           = CoolEnt06.desc06;
        ejercicioGif            = CoolEnt06.gif06;
        ejercicioVideo          = CoolEnt06.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's step indicator (ejer6) with a red tint and a height of 100,
        // in pixels as LayoutParams heights are.
        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        int newHeight = 100;
        params.height = newHeight;

        //INTENT AL ACTIVITY DETAILS DEL EJERCICIO
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // The listener reads the local copies titu, des, g and v, so the extras hold the values
        // read from CoolEnt06 when the view was created.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops both the GIF and the countdown; on return onStart
                // restarts the GIF, but the countdown stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //BARRA SUPERIOR
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(CoolEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager.init(getContext());
        // The first timer covers the full rest, e.g. timePause "30" gives 30 * 1000 = 30000 ms.
        long durationMillis = duration * 1000;

        //BOTON PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves timeRemaining at the value from the last tick, which is where
                // continuar resumes.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //BOTON LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced because left leads back to it.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        //BOTON RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming announces the continue cue before the animation and countdown restart.
                if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from timeRemaining; its onFinish goes straight to M6
                // without the whistle or spoken name that the first timer's onFinish gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Shows whole seconds left, rounded down: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to a 0–100 scale by dividing by duration *
                            // 10. With duration 30, 30000 / 300 = 100 at the start and 15000 / 300
                            // = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //VARIABLE DEL TIEMPO RESTANTE PARA REANUDAR
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        //TEMPORIZADOR
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //VARIABLE DEL TIEMPO RESTANTE PARA REANUDAR
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // At the end of the rest, the whistle plays, then the next exercise's name is
                // spoken before switching to M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // onTick is not relied on to report 0 left, so the bar is emptied here before the
                // screen changes.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    //INICIAR GIF ANIMADO
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the details activity, so the GIF animates
        // again.
        gifImageView.startAnimation();
    }

    //PAUSAR GIF ANIMADO
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Raising isPaused here means leaving the screen for any reason stops the countdown at its
        // next tick; the user must press continuar to resume.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment. getActivity() is dereferenced,
     * so the fragment must still be attached, and commit applies the change asynchronously through
     * the FragmentManager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
