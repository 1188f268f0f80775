/*
 * Runs the last timed exercise step, taking the name, description, GIF and video from Dia20's
 * 15-suffixed static fields and counting down Dia20.timeSerie seconds on a text view and a
 * reversed progress bar. Stopping is cooperative: the info panel, the pause and left buttons and
 * onPause only set isPaused or isCanceled, the running timer cancels itself on its next tick, and
 * continue starts a fresh timer from timeRemaining. There is no forward step, so the right button
 * is hidden. When the countdown ends, the fragment shows and speaks the end text, then loads
 * MFinal, while left goes back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * No next-exercise name is kept, since this step is followed by MFinal rather than another
     * exercise.
     */
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds; it is also the divisor of the progress formula, so it must
     * not be zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by each running timer on every tick; once it is set, the timer cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button here, since right is hidden; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue resumes; it is 0 until
     * a first tick has run.
     */
    private long timeRemaining = 0;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
            // The 15-suffixed fields describe the exercise shown.
            ejercicio = Dia20.ejercicio15;
            desc=Dia20.desc15;
            gif=Dia20.gif15;
            video=Dia20.video15;


            TextView titulo = view.findViewById(R.id.titulo);
            titulo.setText(ejercicio);

            gifImageView = view.findViewById(R.id.gifImageView);
            Glide.with(this).load(gif).into(gifImageView);

            String tituloEjercicio = ejercicio;
            String tituloDesc = desc;
            String tituloGif = gif;
            String tituloVideo = video;

            // Marks the ejer15 view with the ic_tool_8 icon and sets its height to 100 pixels, the
            // unit of LayoutParams heights.
            ImageView ejer1 = view.findViewById(R.id.ejer15);
            ejer1.setImageResource(R.drawable.ic_tool_8);
            int height = 100;
            ejer1.getLayoutParams().height = height;

            LinearLayout info =  view.findViewById(R.id.info);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening details pauses the countdown without a voice cue; the user resumes
                    // with continue.
                    gifImageView.stopAnimation();
                    isPaused = true;


                        // The keys titulo, desc, gif and video must match those read by
                        // DetailActCls.
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", tituloEjercicio);
                        intent.putExtra("desc", tituloDesc);
                        intent.putExtra("gif", tituloGif);
                        intent.putExtra("video", tituloVideo);
                        startActivity(intent);
                    }


            });

            // Ready before any listener runs; the next line parses Dia20.timeSerie as seconds and
            // throws NumberFormatException if it is not an integer.
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            // Obtener la duración de la serie
            duration = Integer.parseInt(Dia20.timeSerie);

            // Obtener una referencia al botón continuar y agregar un escuchador de clics
            ImageView continuar = view.findViewById(R.id.continuar);
            // Both flags are cleared before the new timer starts from timeRemaining, or it would
            // cancel itself on its first tick.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Resumir el CountDownTimer desde el tiempo restante
                    long remainingTime = timeRemaining;
                    // For example, with duration 30 and 4900 ms left, the text shows 4 and the bar
                    // 4900 / 300 = 16.
                    new CountDownTimer(remainingTime, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                // Detener el CountDownTimer
                                cancel();
                            } else {
                                // Mostrar el tiempo restante en la vista de temporizador
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Actualizar la barra de progreso
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Actualizar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();


                    // sn_weiter is spoken on resume unless "voz", default true, was stored as
                    // false.
                    if( sharedPref.getBoolean("voz", true)) {
                        String weiter = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(weiter);
                    }


                }
            });

            ImageView pausa = view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the flag is set, so the timer stops on its next tick and keeps
                    // timeRemaining for continue.
                    gifImageView.stopAnimation();
                    if( sharedPref.getBoolean("voz", true)) {
                        String pau = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(pau);
                    }
                    isPaused = true;

                }
            });

            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags are set so this replaced fragment's timer cancels itself instead
                    // of reaching onCountdownFinish and loading MFinal.
                    isPaused = true;
                    isCanceled = true;
                    if( sharedPref.getBoolean("voz", true)) {
                        String pause = getResources().getString(R.string.pausa);
                        ttsManager.initQueue(pause + ejercicio);
                    }


                    Fragment fragment;
                    fragment = new P15();
                    loadFragment(fragment);
                }
            });

            ImageView right = view.findViewById(R.id.right);

            // Hidden rather than wired up, so the only ways forward from the last step are the
            // countdown ending or the left button back to P15.
            right.setVisibility(View.GONE);


            // Obtener una referencia a la barra de progreso
            progressBar = view.findViewById(R.id.progressBar);
            // Cambiar la orientación de la barra de progreso
            progressBar.setRotation(180);
            // Obtener una referencia al texto del temporizador
            textView = view.findViewById(R.id.timer);
            // Assigned before the first timer starts; the listeners above use it only after
            // onCreateView returns.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Configurar el primer CountDownTimer
            long initialDuration = duration * 1000; // Convertir a milisegundos
            // Started after textView, progressBar and ttsManager are set, because its onTick and
            // onCountdownFinish use them.
            new CountDownTimer(initialDuration, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        // Detener el CountDownTimer
                        cancel();
                    } else {
                        // Mostrar el tiempo restante en la vista de temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualizar la barra de progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Percentage of time left: with duration 30, 30000 ms gives 100 and 15000
                        // ms gives 50.
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF; a countdown paused in onPause stays paused until continue.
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
        // Going to the background pauses the countdown via the shared flag and keeps
        // timeRemaining.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Unlike the earlier steps, the end state is shown here too: the bar is cleared, the timer
        // text replaced by R.string.end and the GIF stopped before MFinal takes over.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();



        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speaks the same end string shown on screen instead of a next-exercise name.
        if( sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        Fragment fragment;
        fragment = new MFinal();
        loadFragment(fragment);
    }



    public void loadFragment(Fragment fragment){
        // Swaps content_main's fragment in the host activity; it needs an attached fragment for
        // getActivity(), and without addToBackStack the change is not recorded on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    }
