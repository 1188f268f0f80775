/*
 * Runs the countdown shown before exercise 15 of Dia08: it shows the exercise name and GIF, links
 * to a detail screen, and then loads the M15 fragment when time runs out or the user skips
 * forward, while the left button goes back to M14. onCreateView reads the exercise data from
 * static Dia08 fields, wires the buttons and starts a countdown of Dia08.timePause seconds. The
 * timers and buttons share isPaused, isCanceled and timeRemaining. Pausing or leaving only sets
 * flags, so a running timer cancels itself at its next tick, and continue starts a new timer from
 * the last recorded timeRemaining. Voice prompts and the whistle follow the "voz" and "pito"
 * default preferences, which are both on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w.M15;

public class P15 extends Fragment {

    /**
     * Holds the name of the preceding exercise (Dia08.ejercicio14), which is spoken only when the
     * left button goes back to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Created and initialised in onCreateView. Every voice prompt in this fragment is queued
     * through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Holds the pause length in whole seconds. It is also the divisor that turns the remaining
     * milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    //Atributos para el boton de continuar al pausar
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by continue, so after navigating away no
     * timer update survives.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisecond value from a tick that ran while neither flag was set. It stays 0
     * until the first such tick, and continue restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //En caso de tener, nombre de ejercicio anterior
        ejercicio0Name = Dia08.ejercicio14;
        // These are read from Dia08's static fields each time the view is created, so they reflect
        // whatever Dia08 holds at that moment.
        ejercicioName = Dia08.ejercicio15;
        ejercicioDesc = Dia08.desc15;
        ejercicioGif = Dia08.gif15;
        ejercicioVideo = Dia08.video15;

        //recuperamos variables de los textView
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /**Inicio Instancia action para cambiar colores**/
        ImageView signoImage = (ImageView) view.findViewById(R.id.ejer15);
        signoImage.setImageResource(R.drawable.ic_ejercicios);
        signoImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks this exercise's ejer15 indicator by tinting it dark red and setting its height to
        // 100 pixels through its existing layout params.
        signoImage.getLayoutParams().height = 100;
        /**Final Instancia action para cambiar colores**/

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Boton para ir a detalle de descripcion
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                //Detiene momentaneamente el gif del ejercicio
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick.
                // Nothing clears the flag when the detail screen returns, so the countdown stays
                // stopped until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //preferencias para voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if Dia08.timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //para cargar el motor de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Tiempo en milisegundos del contador de tiempo
        final long mils = duration * 1000;

        //Boton para pausar
        ImageView botonPausa = (ImageView) view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer sees it at its next tick and cancels,
                // which leaves timeRemaining at the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
            }
        });

        //Boton para ir al ejercicio anterior
        ImageView botonLeft = (ImageView) view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //para que el contador no continue corriendo
                isPaused = true;
                // Both flags are set, so neither the first timer nor a resumed one goes on
                // updating views after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicio0Name;
                    ttsManager.initQueue(say);
                }

                /**
                 * Ir al ejercicio anterior
                 */
                Fragment miFragmentEjercicio = new M14();
                loadFragment(miFragmentEjercicio);
            }
        });

        //Boton para ir al siguiente ejercicio
        ImageView botonRight = (ImageView) view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                //para que el contador no continue corriendo
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }

                /**
                 * Ir al ejercicio siguiente
                 */
                Fragment miFragmentEjercicio = new M15();
                // Skipping forward loads M15 at once, without the whistle that the natural end of
                // the countdown plays.
                loadFragment(miFragmentEjercicio);
            }
        });

        //Boton de continuar cx
        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time. If no tick has recorded a value
                // yet, this is 0.
                long millisToUse = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisToUse, 100) {

                    @Override
                    public void onTick(long milliseconds) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milliseconds / 1000));

                            // Gives the share of the pause still left, as a whole number. For
                            // example, with duration 20 and 4000 ms left, the result is 4000 / 200
                            // = 20.
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress); /*for count down progress*/

                            timeRemaining = milliseconds;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends, it moves on to M15 without the whistle,
                        // the voice prompt or the progress reset that the first countdown
                        // performs.
                        Fragment frag = new M15();
                        loadFragment(frag);
                    }
                }.start();
            }
        });

        //tiempo de pausa
        CountDownTimer timer = new CountDownTimer(mils, 100) {

            @Override
            public void onTick(long milliseconds) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milliseconds / 1000));

                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress); /*for count down progress*/

                    // Recording the value only on live ticks means a cancelled timer leaves
                    // timeRemaining at its last shown value.
                    timeRemaining = milliseconds;
                } else {
                    cancel();
                }

            }


            @Override
            public void onFinish() {

                //reproducir sonido de pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is true or absent.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }

                //dejar el progreso de la barra en 0
                progressBar.setProgress(0); /* clear progress */

                //empieza el ejercicio siguiente
                Fragment miFragmentEjercicio = new M15();
                loadFragment(miFragmentEjercicio);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //your gif should start here
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //your gif should stop here
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //gif should stop here too
        gifImageView.stopAnimation();
        // The running timer stops at its next tick because of this flag. onStart restarts only the
        // GIF, so the user must press continue to resume counting.
        isPaused = true;
    }


    /**
     * Replaces whatever is in the hosting activity's content_main container with the given
     * fragment. It needs the fragment to be attached, because getActivity() supplies the manager,
     * and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction ft = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        ft.replace(R.id.content_main, fragment);
        ft.commit(); // save the changes
    }

}
