/*
 * Shows a timed rest before one exercise, with the name, description, GIF and video taken from
 * Dia04's ejercicio15 fields and the length in seconds from Dia04.timePause. onCreateView sets up
 * the screen and buttons and starts a timer whose ticks refresh the digits and the bar and store
 * timeRemaining. On finish it may whistle and announce the exercise, then swaps itself for M15.
 * Timers are not stored, so the isPaused and isCanceled flags are the only way to stop them: each
 * tick checks them and cancels itself. Continuar resumes from timeRemaining with a new timer, and
 * the arrows load M14 or M15 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds from Dia04.timePause. Each tick divides by duration * 10, so it
     * cannot be zero.
     */
    private int duration;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Holds Dia04.ejercicio14 and is spoken only by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Any of pausa, info, the two arrows or onPause sets these flags, and only continuar clears
     * them. A timer that sees either flag true cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the most recent tick, read by continuar. It stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio14;

        ejercicioName = Dia04.ejercicio15;

        ejercicioDesc = Dia04.desc15;
        ejercicioGif = Dia04.gif15;
        ejercicioVideo = Dia04.video15;

        final TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the ejer15 icon red and gives it a height of 100 px, set on the layout params
        // before the first layout pass.
        final ImageView ejer = root.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The info listener captures these final copies, so it passes along the values read at
        // view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While DetailActCls is shown, isPaused stops the countdown on its next tick.
                // Returning leaves it stopped until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }});

        final TextView title = root.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());//PREFERENCIAS.
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia04.timePause);//Tiempo de pausa.

        progressBar = root.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the other side as progress drops.
        progressBar.setRotation(180);//Gira la barra de progreso 180 grados.
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();//Para inicializar sonido de TTS en Fragmentos.
        ttsManager.init(getContext());

        // For example, a 20 second rest becomes 20000 ms.
        long durationInMillis = duration * 1000;

        //BOTON PAUSAR--------------------------------------------------------------------------
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // If "voz" was never stored, voice cues are on.
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });
        //--------------------------------------------------------------------------------------

        //FLECHA LEFT----------------------------------------------------------------------------
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags go up before the transaction, so the old timer cancels on its next
                // tick rather than keep updating this screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks ejercicio0Name just before M14 is loaded.
                    String leftT = ejercicio0Name;
                    ttsManager.initQueue(leftT);
                }

                loadFragment(new M14());
            }
        });
        //--------------------------------------------------------------------------------------

        //FLECHA RIGHT-------------------------------------------------------------------------
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String rightT = ejercicioName;
                    ttsManager.initQueue(rightT);
                }

                loadFragment(new M15());
            }
        });
        //--------------------------------------------------------------------------------------

        //BOTON CONTINUAR---------------------------------------------------------------------------
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                // Clearing the flags first matters: a new timer started with them still set would
                // cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // For example, stopping at 7300 ms left resumes from 7300, and the label reads 7.
                long timeToFinish = timeRemaining;

                new CountDownTimer(timeToFinish, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Integer division drops the fraction, so 7999 ms shows 7.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Full rest maps to 100. With duration 20 the divisor is 200, so 10000 ms
                        // gives 50 and 100 ms gives 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This path skips the whistle, the spoken name and zeroing the bar, and
                        // only loads M15.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        //--------------------------------------------------------------------------------------

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // The whistle is controlled by "pito", which is on by default.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());//Sonido de pito.
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The final tick can leave the bar slightly above 0, so it is reset here.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment is shown again, but leaves the flags alone, so a
        // paused countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando se detiene el fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment also stops the countdown through isPaused.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main for the given one. It needs
     * getActivity() to be non-null, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment){

        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);//content_main es el contenedor principal de fragmentos.
        t.commit();
    }

}
