/*
 * Shows the pause screen that comes before the seventh exercise of this day, with that exercise's
 * title and animation and a countdown of the rest time read from Dia03ActTime. The countdown runs
 * on a CountDownTimer whose ticks write the seconds text and the progress bar and store the
 * milliseconds left. The pause, info, previous and next controls stop it only indirectly: they set
 * isPaused or isCanceled, and the timer cancels itself on its next tick. Continue builds a new
 * timer from the stored remainder. Finishing, or tapping left or right, calls loadFragment with M7
 * or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {



    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed in onCreateView; both timers divide by it to get the
     * progress.
     */
    private int duration;
    /**
     * Every tick reads this; once it is true the active timer calls cancel() on itself, at most
     * 100 ms after the click.
     */
    private boolean isPaused = false;
    /**
     * Raised by the previous and next buttons, so no timer keeps running after navigation;
     * continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, used as the length of the resumed
     * timer; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left button returns to M6.
        ejercicio0Name = Dia03ActTime.ejercicio06;
        ejercicioName = Dia03ActTime.ejercicio07;
        ejercicioDesc= Dia03ActTime.desc07;
        ejercicioGif = Dia03ActTime.gif07;
        ejercicioVideo = Dia03ActTime.video07;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the seventh entry of the exercise strip with a dark red tinted icon; the
        // height of 100 is raw pixels.
        ImageView fila = view.findViewById(R.id.ejer7);
        fila.setImageResource(R.drawable.ic_ejercicios);
        fila.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = fila.getLayoutParams();
        params.height = 100;

        // Effectively final locals, so the anonymous info listener can capture them.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        LinearLayout clase = view.findViewById(R.id.info);
        clase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details screen halts the countdown; coming back runs onStart, which
                // only restarts the animation, so the user must tap continue.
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


        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener tiempo de pausa
        duration = Integer.parseInt(Dia03ActTime.timePause);


        // Obtiene referencia al ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotar 180 grados el ProgressBar
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // A new TTSManager for this screen, initialised before any click or timer can queue
        // speech.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms; the multiplication is done in int before
        // widening.
        final long totalDuration = duration * 1000; //ms

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only flags the state; the next tick cancels the timer and timeRemaining
                // keeps the last stored value. The prompt is spoken only when "voz" is enabled,
                // and it defaults to true.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    Resources res = getResources();
                    String i = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(i);
                }
            }
        });

        ImageView previo = (ImageView) view.findViewById(R.id.left);
        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer; without them it would still reach
                // onFinish and call loadFragment(new M7()) after navigation.
                isPaused = true;
                isCanceled=true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    String i = (ejercicio0Name);
                    ttsManager.initQueue(i);
                }
                loadFragment(new M6());
            }
        });

        ImageView proximo = (ImageView) view.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the rest early and opens M7, speaking the name of the exercise that
                // follows.
                isPaused = true;
                isCanceled=true;
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    String i = (ejercicioName);
                    ttsManager.initQueue(i);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original timer has already cancelled itself, so a new one is started from
                // timeRemaining; the flags are reset first so its ticks are not rejected.
                boolean estaActivado = sharedPref.getBoolean("voz", true);
                if (estaActivado) {

                    Resources res = getResources();
                    String i = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(i);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest left as a percent: with a duration of 45 the
                            // divisor is 450, so 22500 ms gives 50.
                            int progress= (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining= millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    // The resumed timer only switches to M7; the whistle and the spoken name come
                    // only from the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Main countdown over the full rest length at 100 ms intervals, started just before the
        // view is returned.
        CountDownTimer countdownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down: 44999 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress= (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining= millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle follows the "pito" preference and the spoken name follows "voz";
                // both are on by default.
                boolean estaActivado = sharedPref.getBoolean("pito", true);
                if (estaActivado) {

                    SoundPool.playWhistle(getContext());
                }

                boolean estaActivado2= sharedPref.getBoolean("voz", true);
                if (estaActivado2) {

                    String i = (ejercicioName);
                    ttsManager.initQueue(i);

                }
                // Clears the bar before M7 takes this fragment's place.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countdownTimer.start();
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

    /**
     * Going to the background freezes the countdown via isPaused; it stays frozen after return
     * until continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Puts the given fragment into the activity's content_main container, replacing the current
     * one, with no back stack entry; it requires this fragment to be attached, because it goes
     * through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
