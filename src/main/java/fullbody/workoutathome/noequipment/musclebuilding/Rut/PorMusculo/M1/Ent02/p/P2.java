/*
 * Runs a rest countdown before the second exercise of the M1_2Activity routine, then moves on to
 * it. onCreateView copies that exercise's name, description, GIF and video from static fields of
 * M1_2Activity, starts a countdown of timePause seconds and wires the buttons. The first
 * countdown, the resume timer and the button handlers share isPaused, isCanceled and
 * timeRemaining. Nothing here cancels a timer directly: each timer checks the two flags on every
 * tick and cancels itself. Every exit goes through loadFragment, which swaps the fragment in
 * content_main for M1 (back) or M2 (ahead, or when time runs out).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M2;

public class P2 extends Fragment {
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and ahead handlers and by onPause, and read by every running
     * timer on each tick as its signal to cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only by the back and ahead buttons, and cleared by continue;
     * either flag alone is enough to stop a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue restarts from this
     * value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is the name spoken when the back button returns to M1; the other four values
        // come from the 02 set and describe the exercise that follows this pause.
        ejercicio0Name = M1_2Activity.ejercicio01;
        ejercicioName = M1_2Activity.ejercicio02;
        ejercicioDesc = M1_2Activity.desc02;
        ejercicioGif = M1_2Activity.gif02;
        ejercicioVideo = M1_2Activity.video02;

        TextView t = (TextView) v.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide loads the GIF named by the ejercicioGif string asynchronously and binds the
        // request to this fragment's lifecycle.
        Glide.with(P2.this).load(ejercicioGif).into(gifImageView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, and it is set before the view is attached, so the
        // first layout already uses it.
        img.getLayoutParams().height = 100;

        // Obtener todos los valores necesarios para pasarlos a la actividad DetailActCls.class
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v_s = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the running countdown cancel itself at its next tick, so
                // the rest does not run on while the detail screen is open; only continue starts
                // it again.
                gifImageView.stopAnimation();
                isPaused=true;
                // Enviar datos
                Intent int_act = new Intent(getContext(), DetailActCls.class);
                // DetailActCls has to read the extras under these same keys: titulo, desc, gif and
                // video.
                int_act.putExtra("titulo",titu);
                int_act.putExtra("desc",des);
                int_act.putExtra("gif",g);
                int_act.putExtra("video",v_s);
                startActivity(int_act);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a decimal integer count of seconds; any other text makes parseInt
        // throw NumberFormatException before any timer is created.
        duration = Integer.parseInt(M1_2Activity.timePause);

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar turned end to end, so it drains from the opposite
        // side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine is set up here, before any handler or the countdown's finish can queue
        // text through it.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer, for example 30 seconds becomes 30000.
        long milliseconds = duration * 1000;

        //BOTON PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on, because getBoolean returns true when the "voz" key
                // has never been stored.
                if(sharedPref.getBoolean("voz",true)) {
                    String textPausa = P2.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace, so the old countdown cancels itself on
                // its next tick instead of reaching onFinish and loading M2.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Returns to M1 and announces the earlier exercise's name.
                loadFragment(new M1());
            }
        });
        //BOTON RIGHT SALTAR HACIA UNA SECCION
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Skips the rest of the pause by opening M2, the same fragment the countdown opens
                // when it finishes.
                loadFragment(new M2());
            }
        });

        // BOTON CONTINUAR
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)) {
                    String textCont = P2.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textCont);
                }

                // Both flags are cleared first, so the new timer's ticks are not cancelled at
                // once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // cogemos el ultimo valor para continuar desde el ultimo punto
                long milliSeconds = timeRemaining;

                // Starts a fresh timer from the saved remainder; for example, paused at 12400 ms,
                // it runs the last 12400 ms. Its finish opens M2 directly, without the whistle or
                // spoken name that the first countdown plays.
                new CountDownTimer(milliSeconds, 100){
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        }else{

                            // Shows whole seconds, truncated, so 2999 ms displays as "2".
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Gives the remaining time as a percentage of duration: with duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 30000 gives
                            // 100.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        //TEMPORIZADOR TIEMPO
        new CountDownTimer(milliseconds, 100){

            public void onTick(long millisUntilFinished) {

                // The first tick that sees either flag cancels instead of updating, which leaves
                // timeRemaining at the last value shown.
                if(isPaused || isCanceled){
                    cancel();
                }else{

                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // "pito" turns the whistle on or off and, like "voz", defaults to on when unset.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Clears the bar, because the last tick before the finish can leave a value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays stopped, because the isPaused set in
        // onPause is cleared only by continue.
        super.onStart();
        // Reanudar la animación cuando el fragmento vuelve a estar en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento deja de estar en primer plano
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground,
        // for example when DetailActCls opens.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Requires the fragment to be attached, since getActivity() supplies the manager. commit()
        // schedules the replace of whatever sits in content_main rather than running it
        // immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }

}
