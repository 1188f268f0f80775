/*
 * Runs the ninth timed exercise of the day: its name, description, animation and video come from
 * Dia25's static fields, and a countdown of Dia25.timeSerie seconds ticks every 100 ms, updating a
 * seconds label and a progress bar. Clicks on pause, info, the arrows, and onPause set flags that
 * make the running timer cancel itself on its next tick. The continue button starts a fresh timer
 * from the saved remaining time. A finished countdown or the right arrow loads P10 into
 * content_main; the left arrow loads P9. Voice cues and a whistle are controlled by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P9;

public class M9 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Seconds per series from Dia25.timeSerie. It sets the countdown length (times 1000) and the
     * divisor for the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags and timeRemaining are shared by every timer this screen starts. Each tick reads
     * them, and the handlers and onPause write them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds saved by the last live tick. Before the first tick it is still 0,
     * and that 0 is what continue would pass.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are taken from Dia25 when the view is created. ejercicioNext, the tenth
        // exercise, is only used in spoken text.
        ejercicio = Dia25.ejercicio09;
        desc = Dia25.desc09;
        gif = Dia25.gif09;
        video = Dia25.video09;
        ejercicioNext=Dia25.ejercicio10;

        //Cargar título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The values are copied here for the intent the info listener builds.
        final String title=ejercicio;
        final String descText=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ImageView imagen = view.findViewById(R.id.ejer9);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // This edits the existing params before the first layout, so the image is laid out 100
        // pixels high.
        layoutParams.height = 100;

        LinearLayout informacion = view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación y pausar el timer

                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from expiring while DetailActCls is in front.
                // The user continues with the continue button.
                isPaused = true;

                // Acciones cuando se hace clic en la sección de información
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", descText);
                myIntent.putExtra("gif", gifUrl);
                myIntent.putExtra("video", videoUrl);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia25.timeSerie);

        // Lógica de temporizador
        ImageView continuarTimer = view.findViewById(R.id.continuar);
        continuarTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Empieza a contar de nuevo desde donde se detuvo
                long remainingTime = timeRemaining;
                // A new timer is started for the saved time, ticking every 100 ms. The flags were
                // cleared just above so its first tick does not cancel it straight away.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si se ha detenido el contador, cancelar el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are floored, so 9 999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el ProgressBar para que disminuya
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Cálculo para la disminución de progreso
                            // The percent of the full series left: for duration 20 the divisor is
                            // 200, so 20 000 ms gives 100 and 5 000 ms gives 25. The scale is
                            // always the full duration, so a resumed timer continues from the same
                            // level.
                            progressBar.setProgress(progress);
                            // The time is saved only on live ticks, so after a pause it holds the
                            // value continue should resume from.
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default, because a missing "voz" preference reads as true.
                if (sharedPref.getBoolean("voz", true)) {

                    String weiter = getResources().getString(R.string.sn_weiter);

                    // ttsManager is set before onCreateView returns, and clicks only arrive after
                    // that.
                    ttsManager.initQueue(weiter);

                }
            }
        });

        ImageView pausarTimer = view.findViewById(R.id.pausa);
        pausarTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación y pausar el timer

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String pause1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause1);

                }
                // The running timer notices this flag at its next tick, at most about 100 ms
                // later, and cancels itself.
                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer cannot reach onCountdownFinish after this
                // screen has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // No separator is added between the resource text and the name.
                    ttsManager.initQueue(pause1 + ejer);
                }
                // Going back loads P9, while the right arrow and the countdown's end load P10.
                Fragment nextFragment = new P9(); // Crear una instancia del siguiente Fragment
                loadFragment(nextFragment); // Cargar el siguiente Fragment
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause1 = getResources().getString(R.string.pausa);
                    String ejernext=ejercicioNext;
                    ttsManager.initQueue(pause1+ejernext);
                }
                Fragment nextFragment = new P10(); // Crear una instancia del siguiente Fragment
                loadFragment(nextFragment); // Cargar el siguiente Fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar so it drains from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This is initialised here, after the listeners that use it were attached; they cannot
        // fire until the view is returned.
        ttsManager.init(getContext());

        // The first countdown runs from view creation, for duration * 1000 ms, for example 20
        // gives 20 000.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si se ha detenido el contador, cancelar el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el ProgressBar para que disminuya
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Cálculo para la disminución de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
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
        // Only the animation is restarted on start; a paused timer stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // With no onResume override, the countdown stays stopped after returning to the app until
        // continue is pressed.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // The bar is emptied explicitly, because the final tick may not have reached 0.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been set to false.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String appPause = getResources().getString(R.string.pausa);
            String ejercicio =ejercicioNext;
            ttsManager.initQueue(appPause+ejercicio);

        }

        // This loads the same screen as the right arrow.
        Fragment nextFragment = new P10(); // Crear una instancia del siguiente Fragment
        loadFragment(nextFragment); // Cargar el siguiente Fragment

    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, which means the fragment has to be attached. The
        // replacement is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
