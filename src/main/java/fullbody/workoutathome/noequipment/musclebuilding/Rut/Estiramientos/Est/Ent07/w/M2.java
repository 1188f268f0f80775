/*
 * Runs one timed stretch step from the 02 fields of WEnt07. It shows that step's name and GIF and
 * counts down WEnt07.timeSerie seconds on a progress bar and a text view. The buttons and the
 * timer share isPaused, isCanceled and timeRemaining. Buttons only set these flags; each timer
 * tick reads them and cancels itself, and continue starts a new timer from the saved time. When
 * time runs out, or right is pressed, the fragment is replaced by P3; left replaces it by P2.
 * Spoken and whistle cues depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P3;

public class M2 extends Fragment {

    /**
     * Written on every tick of the countdown, but only looked up near the end of onCreateView,
     * after the listeners are set.
     */
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Stays null until onCreateView builds it; the listeners only use it when clicked, which is
     * after that point.
     */
    private TTSManager ttsManager = null;


    /**
     * Countdown length in seconds; also the divisor base for the progress value.
     */
    private int duration;



    /**
     * The timer is never cancelled directly by a click: each tick checks these flags and cancels
     * when either is set, so a pause takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this value, so it is 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;


    String ejercicio, desc, gif, video;

    /**
     * Name of step 03, spoken when moving forward to P3.
     */
    String ejercicioNext;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WEnt07.ejercicio02;
        desc = WEnt07.desc02;
        gif = WEnt07.gif02;
        video = WEnt07.video02;

        ejercicioNext = WEnt07.ejercicio03;


        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; playback is started and stopped through the GifImageView calls
        // in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);


        // Local copies are effectively final, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img = (ImageView)view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels on the step 2 indicator; it is set before the first layout pass, so it
        // applies when the view is first laid out.
        img.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //detener

                gifImageView.stopAnimation();


                //pausar
                isPaused = true;


                // The timer is paused first, so it does not run on while the detail screen is on
                // top; the user has to press continue to resume.
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titu);
                in.putExtra("desc", des);
                in.putExtra("gif", g);
                in.putExtra("video", v);
                startActivity(in);

            }
        });


        // Holds the "voz" (speech) and "pito" (whistle) switches; every read here uses true as the
        // default, so both cues are on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // parseInt throws NumberFormatException if timeSerie is not a decimal integer, and the
        // value must be above zero because each tick divides by duration * 10.
        duration = Integer.parseInt(WEnt07.timeSerie); // countdown duration in seconds





        //boton continuar
        ImageView btnContinuar = (ImageView)view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                gifImageView.startAnimation();


                // reanudar temporizador
                isPaused = false;


                isCanceled = false;



                        // A new timer is needed because the old one cancelled itself on its tick
                        // once the pause flag was set.
                        long timeInMillis = timeRemaining;
                        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {

                            public void onTick(long millisUntilFinished) {


                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // progreso del temporizador
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // The divisor maps remaining time onto 0..100: with duration
                                    // 30 it is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                                    // 299 ms gives 0.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    // Actualizar el tiempo restante
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                onCountdownFinish();
                            }
                        };

                        // Speech is queued after the timer starts, so the spoken cue does not hold
                        // up the countdown.
                        timer.start();



                        if (sharedPref.getBoolean("voz", true) == true) {
                            String text = getResources().getString(R.string.sn_weiter);

                            ttsManager.initQueue(text);
                        }


            }
        });




        //boton pausar
        ImageView btnPausar = (ImageView)view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //detener gif
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


                // Pausar el temporizador
                isPaused = true;


            }
        });






        //izquierda btn
        ImageView btnLeft = (ImageView)view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar, El temporizador
                isPaused = true;
                // Both flags are set, so the running timer cancels on its next tick and does not
                // reach onCountdownFinish. Without this, the replaced fragment could trigger a
                // second navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // The pausa text is joined to the current exercise name with no separator
                    // added.
                    String text = getResources().getString(R.string.pausa);
                    String textEnd = ejercicio;
                    ttsManager.initQueue(text + textEnd);
                }

                // Back to the previous step, P2.
                loadFragment(new P2());

            }
        });



        //derecha  Btn
        ImageView btnRight = (ImageView)view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar, El temporizador
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.pausa);
                    String textEnd = ejercicioNext;
                    ttsManager.initQueue(text + textEnd);
                }

               // Same destination as a finished countdown, but with no whistle and no progress
               // reset.
               loadFragment(new P3());

            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it appears mirrored.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);




        // tts
        ttsManager = new TTSManager();
        // Initialised before any tick or click can call initQueue.
        ttsManager.init(getContext());


        // Crear un nuevo temporizador
        long timeInMillis = duration * 1000;
        // Ticks every 100 ms; the text shows whole seconds by integer division, so 2950 ms
        // displays "2".
        CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        };

        // The timer starts last, so progressBar, textView and ttsManager are all set before the
        // first tick.
        timer.start();





        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Setting the flag makes the countdown cancel on its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }



    /**
     * Called from either timer's onFinish. It resets the bar, whistles if "pito" is on, speaks
     * pausa plus the next name if "voz" is on, then moves to P3. It needs an attached activity,
     * because loadFragment calls getActivity().
     */
    private void onCountdownFinish() {
        // resetear progressbar
        progressBar.setProgress(0);

        // Reproducir sonido si está habilitado
        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir el texto si está habilitado
        if (sharedPref.getBoolean("voz", true) == true) {
            String text = getResources().getString(R.string.pausa);
            String textEnd = ejercicioNext;
            ttsManager.initQueue(text + textEnd);
        }


        loadFragment(new P3());



    }





    /**
     * Swaps whatever is in content_main for the given fragment without adding to the back stack,
     * so Back does not return to this step. The commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
