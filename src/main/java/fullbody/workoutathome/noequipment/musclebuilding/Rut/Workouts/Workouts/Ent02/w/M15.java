/*
 * Runs one timed exercise screen. onCreateView fills the shared exercise layout from
 * Ent02Activity's static fields ending in 15, wires the info, pause, resume and back buttons, and
 * starts a countdown of timeSerie seconds. Each countdown ticks every 100 ms. While isPaused and
 * isCanceled are both false, a tick writes the whole seconds left, a progress value and
 * timeRemaining; once either flag is set, the next tick cancels that timer. Resume starts a fresh
 * countdown from timeRemaining. A finished countdown runs onCountdownFinish, which signals the end
 * by whistle and speech according to the "pito" and "voz" preferences and then loadFragment swaps
 * in MFinal; the back button swaps in P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P15;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Read by every tick of both countdowns, so setting it from a button or from onPause stops the
     * running timer within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button, together with isPaused; the continue button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is written only by ticks that pass the flag check, so after a pause it holds
     * the value from the last tick before it.
     */
    private long timeRemaining = 0; // Almacena el tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These Ent02Activity statics must already be set when the view is created, because they
        // are read once here and never refreshed.
        ejercicio =Ent02Activity.ejercicio15;
        desc =Ent02Activity.desc15;
        gif =Ent02Activity.gif15;
        video =Ent02Activity.video15;



        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // GIF Animation
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties this load to the fragment's lifecycle; playback is started and stopped
        // separately by onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);



        // Local copies captured by the info listener, so the extras carry the values read when the
        // view was built.
        String dataTitulo= ejercicio;
        String dataDesc= desc;
        String dataEx= gif;
        String dataVide= video;


        // Acciona
        ImageView accion = view.findViewById(R.id.ejer15);
        // Gives the ejer15 view the ic_tool_8 image and a height of 100 pixels before the first
        // layout pass.
        accion.setImageResource(R.drawable.ic_tool_8);
        accion.getLayoutParams().height = 100;

        // INFO click
        LinearLayout infoBoton = view.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets isPaused so the running countdown cancels itself on its
                // next tick while DetailActCls is open; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", dataTitulo);
                intent.putExtra("desc", dataDesc);
                intent.putExtra("gif", dataEx);
                intent.putExtra("video", dataVide);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dura = Ent02Activity.timeSerie;
        // timeSerie must hold a decimal integer number of seconds, or Integer.parseInt throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(dura);


        // Continuar boton
        ImageView botonResume = view.findViewById(R.id.continuar);
        botonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false; // Reanuda el temporizador
                isCanceled = false; // Asegúrate de no haber cancelado el temporizador

                // Reanuda el temporizador desde el tiempo restante almacenado
                long timeToResume = timeRemaining;

                // Builds a new timer because the old one cancelled itself on pause; for example,
                // pausing with 12400 ms left makes this count down from 12400.
                new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage: with duration 30 the divisor is
                            // 300, so 15000 ms left gives 50 and 30000 ms gives 100; a duration of
                            // 0 would make this division throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only while "voz" is on, and it counts as on when it has
                // never been stored.
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desctxt);
                }
            }
        });

        // Boton de pausa
        ImageView botonPause = view.findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desctxt);

                }

                // Only the flag is set here; the timer stops on its next tick, so timeRemaining
                // keeps the value from the last unpaused tick.
                isPaused = true; // Pausa el temporizador
            }


        });




        // Button anterior de volver
        ImageView botonVol = view.findViewById(R.id.left);
        botonVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el temporizador
                isCanceled = true; // Cancela el temporizador para evitar que se ejecute onFinish()


                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String desctxt = getResources().getString(R.string.pausa);
                    String nextEx= ejercicio;
                    // Speaks the pausa string followed directly by the current exercise title
                    // before the screen is replaced.
                    ttsManager.initQueue(desctxt+nextEx);

                }

                // The flags set above make the timer that is still scheduled cancel itself on its
                // next tick instead of writing to this fragment's views.
                loadFragment(new P15());
            }

        });

        ImageView skipFor = view.findViewById(R.id.right);
        // The forward button is hidden on this screen, while M2 and M3 wire it to the next
        // exercise.
        skipFor.setVisibility(view.GONE);


        // Initialize views and progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it fill from the opposite side, so it visibly drains
        // as the progress value falls toward 0.
        progressBar.setRotation(180);

        // Timer Text
        textView = view.findViewById(R.id.timer);


        // Init TTS
        ttsManager = new TTSManager();
        // Created after the listeners are wired, which is enough because none of them can fire
        // before onCreateView returns.
        ttsManager.init(getContext());


        // For example, a duration of 30 gives 30000 ms; the product is computed as an int and then
        // widened to long.
        long timeToCount = duration * 1000;
        // Started last, after textView and progressBar are assigned, because every tick writes to
        // them.
        new CountDownTimer(timeToCount, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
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

        // GIF Animation Inicia

        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // GIF Animation detener

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detén el temporizador cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // After the fragment comes back, the countdown stays stopped; only the continue button
        // starts a new one.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Empties the bar and replaces the seconds with the end string.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        // Whistle and speech are controlled separately, by "pito" and "voz", and both default to
        // on.
        Boolean voice = sharedPref.getBoolean("pito", true);
        if (voice) {
            SoundPool.playWhistle(getContext());
        }

        Boolean sprache = sharedPref.getBoolean("voz", true);

        if (sprache) {


            String desctxt = getResources().getString(R.string.end);
            ttsManager.initQueue(desctxt);
        }


        // Moves on to MFinal with no next title spoken, while M2 and M3 announce the following
        // exercise here.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is non-null only while the fragment is attached; the replace targets the
        // activity's content_main container, and commit() schedules it instead of running it at
        // once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
